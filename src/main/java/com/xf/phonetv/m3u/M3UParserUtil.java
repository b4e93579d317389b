/*
 * Downloads the text at a given path through HttpRequest.get and hands the listener a list of
 * MyProgram entries, or null. Only text whose first line starts with #EXTM3U is scanned: each
 * #EXTINF line is paired with the line after it, which must be an http or https address. A
 * #EXT-X-MEDIA-SEQUENCE line adds one entry for the path itself and ends the scan. The path and a
 * group counter sit in static fields shared by all calls.
 */
package com.xf.phonetv.m3u;

import com.xf.phonetv.bean.MyProgram;
import com.xf.phonetv.utils.HttpRequest;

import java.util.ArrayList;

/**
 * M3U播放列表解析工具
 */

public class M3UParserUtil {
    private static String m3uPath;
    //父节点的ID
    private static int mParentId;

    public interface M3UParserListener {
        void onM3UParserReturned(ArrayList<MyProgram> myPrograms);
    }


    public static void parserFromUrl(String path, final M3UParserListener m3UParserListener) {
        m3uPath = path;
        HttpRequest.get(path, new HttpRequest.RequestCallBackListener() {
            @Override
            public void onSuccess(String resultData) {
                // Only \n is split on, so \r\n lines keep a trailing carriage return; trailing
                // empty strings are dropped, so the array is empty only for a body of newlines
                // alone.
                String[] line = resultData.split("\n");
                if (line.length == 0) {
                    m3UParserListener.onM3UParserReturned(null);
                    return;
                }
                if (line[0].startsWith("#EXTM3U")) {
                    ArrayList<MyProgram> myPrograms = new ArrayList<>();
                    for (int i = 0; i < line.length; i++) {
                        String s = line[i];
                        if (s.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
                            MyProgram myProgram = new MyProgram();
                            myProgram.setUrl(path);
                            myPrograms.add(myProgram);
                            break;
                        } else if (s.indexOf("#EXTINF") >= 0) {//行中是否存在#EXTINF:123,sometext这样的条目
                            // Pre-incrementing i consumes the URL line so it is not rescanned; an
                            // #EXTINF on the last line yields null and no entry.
                            String parseurl = ++i < line.length ? parserUrl(line[i]) : null;
                            if (parseurl != null && !"".equals(parseurl)) {
                                MyProgram myProgram = new MyProgram();
                                String[] split = s.split(",");
                                // Needs exactly one comma: "#EXTINF:-1,News" gives the name
                                // "News", while any extra comma leaves the name unset.
                                if (split.length == 2) {
                                    String name = split[1];
                                    if (name != null) {
                                        myProgram.setName(name);
                                    }
                                }
                                //url
                                myProgram.setUrl(parseurl);
                                myProgram.setParentid(0);
                                // The id is the list size before adding, so kept entries are
                                // numbered 0, 1, 2 in order.
                                myProgram.setId(myPrograms.size());
                                myPrograms.add(myProgram);
                            }
                        }
                    }
                    m3UParserListener.onM3UParserReturned(myPrograms);
                    return;
                }
                m3UParserListener.onM3UParserReturned(null);
            }

            @Override
            public void onFailure(String error) {
                m3UParserListener.onM3UParserReturned(null);
            }
        });
    }

    /**
     * A name wrapped in ---- at both ends counts as a group header: mParentId is bumped and a
     * separate parent entry (parentid -1, id = current list size) is appended before the child is
     * returned.
     */
    private static MyProgram parserEXTINF(String s, ArrayList<MyProgram> myPrograms) {
        MyProgram myProgram = new MyProgram();
        String[] split = s.split(",");
        if (split.length == 2) {
            String name = split[1];
            if (name != null) {
                if (name.startsWith("----") && name.endsWith("----")) {
                    //每当解析到---开始---的节点时mParentId自增
                    mParentId++;

                    MyProgram pProgram = new MyProgram();
                    pProgram.setParentid(-1);
                    pProgram.setId(myPrograms.size());
                    pProgram.setName(name);
                    myPrograms.add(pProgram);
                }
                myProgram.setName(name);
                myProgram.setParentid(0);
            }
        }
        return myProgram;
    }

    private static String parserUrl(String url) {
        String trueurl = null;
        if (url.length() > 0) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                trueurl = url;
            }
        }
        return trueurl;
    }

}
