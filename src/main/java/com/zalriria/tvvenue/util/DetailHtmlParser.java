/*
 * Pulls the description images out of an item's detail HTML. wrapHtml first turns the fragment
 * into a full document with a styled body plus viewport and charset meta tags. parseDescImageHtml
 * then reads it with the XML DOM parser and keeps a DescImage holding src and align for every img
 * element with a non-GIF src. The input must therefore be well-formed XML; malformed markup ends
 * parsing in the catch block.
 */
package com.zalriria.tvvenue.util;

import android.text.TextUtils;

import com.ali.auth.third.core.util.StringUtil;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.tvvenue.bean.DescImage;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DetailHtmlParser {
    /**
     * 解析详情描述图片
     */
    public static List<DescImage> parseDescImageHtml(String descHtml,String realDescHeader){
        List<DescImage> list = new ArrayList<>();
        // wrapHtml returns an empty string for empty input, which the DOM parser rejects, so empty
        // input yields an empty list rather than null.
        String html = wrapHtml(descHtml, realDescHeader);
        if(html == null)
            return null;
        try {

	    /*新建资源，用于将html转换成inputSource*/
            StringReader sr = new StringReader(html);
            InputSource is = new InputSource(sr);
// 获取一个建造器的工厂实例：
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
// 从工厂获取创建器来开始解析xml
            DocumentBuilder builder = factory.newDocumentBuilder();
// 使用is工具来完成解析
            Document document = builder.parse(is);
            // 获取document的img节点
            NodeList nodeList = document.getElementsByTagName("img");
            TvBuyLog.i("DetailHtmlParser", "一共有" + nodeList.getLength() + "张图");
            for (int i = 0; i < nodeList.getLength(); i++) {
                TvBuyLog.i("DetailHtmlParser", "=================" + "下面开始遍历第" + (i + 1)
                        + "张图的内容" + "=================");
                // 获取第i+1个img节点的属性
                Node imgNode = nodeList.item(i);
                NamedNodeMap nodeMap = imgNode.getAttributes();

                TvBuyLog.i("DetailHtmlParser", "第 " + (i + 1) + "张图" + "共有"
                        + nodeMap.getLength() + "个属性");
                DescImage descImage = new DescImage();
                //获取详情图片src
                for (int j = 0; j < nodeMap.getLength(); j++) {
                    // 获取第j+1个属性
                    Node n = nodeMap.item(j);
                    String name = n.getNodeName();
                    String value = n.getNodeValue();
                    if (name.equals("src")) {
                        // A src containing .gif leaves src unset, so that image is dropped by the
                        // emptiness check below.
                        if(value.contains(".gif"))
                            continue;
                        descImage.setSrc(value);
                    }
                    if (name.equals("align")) {
                        descImage.setAlign(value);
                    }
                    TvBuyLog.i("DetailHtmlParser", "属性名：" + name);
                    TvBuyLog.i("DetailHtmlParser", "--" + "属性值" + value);
                }
                // Images with no src attribute are skipped as well.
                if(!StringUtil.isEmpty(descImage.getSrc())) {
                    list.add(descImage);
                }
                // 获取第i+1个img节点的子节点
                NodeList sonNodeList = imgNode.getChildNodes();
                TvBuyLog.i("DetailHtmlParser", "第" + (i + 1) + "张图" + "共有"
                        + sonNodeList.getLength() + "个子节点");
                // This loop only logs element children and adds nothing to the list.
                for (int k = 0; k < sonNodeList.getLength(); k++) {
                    if (sonNodeList.item(k).getNodeType() == Node.ELEMENT_NODE) {
                        TvBuyLog.i("DetailHtmlParser", "第" + (k + 1) + "个节点" + "的节点名："
                                + sonNodeList.item(k).getNodeName());
                        TvBuyLog.i("DetailHtmlParser", "--"
                                + "节点值是：" +sonNodeList.item(k).getFirstChild().getNodeValue() );
                    }
                }
                TvBuyLog.i("DetailHtmlParser", "======================" + "结束遍历第"
                        + (i + 1) + "张图的内容" + "=================");
            }


        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }


    private static String wrapHtml(String html, String realDescHeader) {
        if(TextUtils.isEmpty(html)) {
            return "";
        }
        // When a <body> tag exists, every occurrence gets the white, zero-margin style with the
        // header inserted after it; otherwise the fragment is wrapped in such a body.
        String html_1 = html.indexOf("<body>")>=0? html.replace("<body>", "<body style='margin:0px;padding:0px;background-color:white;'>" + realDescHeader):"<body style='margin:0px;padding:0px;background-color:white;'>" + realDescHeader+html+"</body>";
        // The meta tags are written with closing tags so the result stays well-formed for the XML
        // parser; the viewport width is fixed at 790.
        String html_2 = "<meta name='viewport' content='width=" + 790 + "'></meta>" + "<meta charset='utf-8'></meta>" + "<style>img {vertical-align:bottom;}u {display:inline;}iframe {width:0px;height:0px}</style>";

        // The head block goes into <head>, else right after <html>, else a new html element wraps
        // everything. For "<p>x</p>" with header "H" the result is <html>, then the meta and style
        // tags, then <body style=...>H<p>x</p></body></html>.
        if (html_1.indexOf("<head>") != -1) {
            return html_1.replace("<head>", "<head>" + html_2);
        } else if (html_1.indexOf("<html>") != -1) {
            return html_1.replace("<html>", "<html>" + html_2);
        } else {
            return "<html>" + html_2 + html_1 + "</html>";
        }
    }
}
