package com.xf.phonetv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.multilevel.treelist.Node;
import com.multilevel.treelist.TreeListViewAdapter;

import java.util.List;

/**
 * 频道列表适配器
 */
public class SimpleTreeAdapter extends TreeListViewAdapter {

    public SimpleTreeAdapter(ListView listView, Context context, List<Node> datas, int defaultExpandLevel,
                             int iconExpand, int iconNoExpand) {
        super(listView, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(padding * (node.getLevel() * 2 + 1), padding, padding, padding);
        textView.setCompoundDrawablePadding(padding);
        textView.setCompoundDrawablesWithIntrinsicBounds(node.getIcon(), 0, 0, 0);
        textView.setText(node.getName());
        return textView;
    }
}
