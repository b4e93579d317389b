/*
 * Stand-in for the outside tree list library (com.multilevel.treelist), which no registry here
 * serves: a list adapter that shows every node it is given, in that order, groups expanded, and
 * leaves each row's view to its subclass. It registers no click listener of its own.
 */
package com.multilevel.treelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

public abstract class TreeListViewAdapter extends BaseAdapter {
    protected final Context mContext;
    protected final List<Node> mNodes;

    public TreeListViewAdapter(ListView listView, Context context, List<Node> datas, int defaultExpandLevel,
                               int iconExpand, int iconNoExpand) {
        mContext = context;
        mNodes = datas;
        for (Node node : datas) {
            node.setIcon(node.getChildren().isEmpty() ? 0 : iconExpand);
        }
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(mNodes.get(position), position, convertView, parent);
    }
}
