/*
 * Turns the flat MyProgram list into com.multilevel.treelist Node objects for a grouped channel
 * tree. A name wrapped in ---- or ==== opens a group: a parent node with a fresh id is added, and
 * that entry and every later one become children of the newest group. Entries with an empty name
 * become root nodes.
 */
package com.xf.phonetv.m3u;

import com.multilevel.treelist.Node;
import com.xf.phonetv.bean.MyProgram;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道列表--解析工具
 */

public class ProgramsUtil {

    public static List<Node> getProgramsNodeList(ArrayList<MyProgram> myProgramsList) {
        List<Node> nodes = new ArrayList<>();
        //频道列表自动标示符ID
        int pId = myProgramsList.size();
        //暂存新增的父节点--以ID,Node
        Map<Integer, Node> tmpNodes = new HashMap<>();
        for (int i = 0; i < myProgramsList.size(); i++) {
            MyProgram myProgram = myProgramsList.get(i);
            if (myProgram != null) {
                String name = myProgram.getName();
                //1、如果没有分组
                if ("".equals(name)) {
                    Node node = new Node<>(myProgram.getId(),
                            -1, name);
                    nodes.add(node);
                    tmpNodes.put(myProgram.getId(), node);
                } else {
                    //2、是分组，则是父节点--默认
                    if (name.startsWith("----") && name.endsWith("----")) {
                        pId++;
                        Node node = new Node<>(pId,
                                -1, name);
                        nodes.add(node);
                        tmpNodes.put(pId, node);
                    } else if (name.startsWith("====") && name.endsWith("====")) {
                        pId++;
                        Node node = new Node<>(pId,
                                -1, name);
                        nodes.add(node);
                        tmpNodes.put(pId, node);
                    }
                    //3、作为子节点
                    Node node = new Node<>(myProgram.getId(), pId, name);
                    nodes.add(node);
                    // Before any group opens, pId still equals the list size and no parent is
                    // found, so the node keeps that parent id but stays unattached.
                    Node parentNode = tmpNodes.get(pId);
                    if (parentNode != null) {
                        node.setParent(parentNode);
                        parentNode.getChildren().add(node);
                    }
                }
            }
        }
        return nodes;
    }

}
