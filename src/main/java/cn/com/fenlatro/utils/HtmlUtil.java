/*
 * Turns rich-text HTML into plain text and builds or rewrites HTML around image tags. Text
 * extraction strips script and style blocks with their content, turns break tags into CRLF, then
 * removes every remaining tag. The image helpers scan for the exact prefix <img src=" and resolve
 * each path through HttpUtil.
 */
package cn.com.fenlatro.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {

    // 定义script的正则表达式
    private final static String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";

    // 定义style的正则表达式
    private final static String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";

    // 定义HTML标签的正则表达式
    private final static String REGEX_HTML = "<[^>]+>";

    //替换换行
    private final static String REGEX_BR="<br\\s*/?>|<p .*?>";


    /**
     * 删除html样式
     *
     * @param htmlStr
     * @return
     */
    private static String delHTMLTag(String htmlStr) {

        // 过滤script标签
        Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
        // Script and style blocks are removed with their bodies first; the generic tag pattern
        // later would strip only their tags and leave their code behind as text.
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll("");
        // 过滤style标签
        Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll("");
        // 替換换行
        Pattern p_br = Pattern.compile(REGEX_BR, Pattern.CASE_INSENSITIVE);
        Matcher m_br = p_br.matcher(htmlStr);
        // Runs before the generic tag removal so line breaks survive. <br>, <br/>, <br /> and a
        // <p> with attributes become CRLF, while a bare <p> has no space and is just removed. For
        // example, "<p class='a'>Hi<br/>there</p>" becomes "\r\nHi\r\nthere", which trims to
        // "Hi\r\nthere".
        htmlStr = m_br.replaceAll("\r\n");
        // 过滤html标签
        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll("");



        return htmlStr.trim(); // 返回文本字符串

    }


    /**
     * 获取富文本文件
     *
     * @param htmlStr
     * @return
     */
    public static String getTextFromHtml(String htmlStr) {
        // Null gives "". Only &nbsp; is decoded; other entities stay as written.
        if (htmlStr == null) {
            return "";
        }
        htmlStr = delHTMLTag(htmlStr);
        htmlStr = htmlStr.replaceAll("&nbsp;", " ");
        // 返回文本字符串

        return htmlStr;
    }

    /**
     * 获取富文本文件的第一行
     *
     * @param html
     * @return
     */
    public static String getFirstRowTextFromHtml(String html) {

        String temp = getTextFromHtml(html);

        int index = temp.indexOf("\r\n");

        // Cuts at the first CRLF; text without one is returned whole.
        if (index > 0) {
            temp = temp.substring(0, index);
        }

        return temp;
    }

    /**
     * 拼接带Img的html字符串
     *
     * @param body
     * @param tempUpImgInfos
     * @return
     */
    public static String setHtmlForImg(String body, List<UploadUtil> tempUpImgInfos) {

        StringBuilder html = new StringBuilder();
        // The body is wrapped in one paragraph with the images appended after it. Attribute values
        // use single quotes and are inserted as given, so the src scanners in this class do not
        // match these tags.
        html.append("<p>");
        html.append(body);

        for (UploadUtil upInfo : tempUpImgInfos) {

            html.append("<img src='");
            html.append(upInfo.getTempFilePath());
            html.append("' title='");
            html.append(upInfo.getFileName());
            html.append("' alt='");
            html.append(upInfo.getFileName());
            html.append("'/>");
        }

        html.append("</p>");

        return html.toString();
    }

    /**
     * 拼接图片路径
     *
     * @param body
     * @param tempUpImgInfos
     * @return
     */
    public static String setHtmlForWebImgPathList(String body, List<String> tempUpImgInfos) {

        StringBuilder html = new StringBuilder();
        html.append("<p>");
        html.append(body);

        for (String upInfo : tempUpImgInfos) {

            html.append("<img src=\"");
            // Each path gets "/docs" in front, so "/a.png" gives src="/docs/a.png"; the double
            // quotes match the prefix the src scanners look for.
            html.append("/docs");
            html.append(upInfo);
            html.append("\"/>");
        }

        html.append("</p>");

        return html.toString();
    }

    /**
     * 设置绝对相对路径
     *
     * @param body
     * @return
     */
    public static String setHtmlImgAAbsolutePath(String URL, String body) {

        if (StringUtil.isEmpty(body)) {

            return "";
        }
        List<String> imgList = new ArrayList<>();
        int index = 0;

        // Collects each src value: index skips the 10-character prefix and the next double quote
        // ends the value. Only that exact prefix matches, so single-quoted tags or tags with
        // another attribute before src are skipped.
        while (index < body.length()) {

            index = body.indexOf("<img src=\"", index);

            if (index < 0) {

                break;
            }

            index = index + 10;

            int end = body.indexOf("\"", index);

            String img = body.substring(index, end);
            imgList.add(img);
        }

        for (String img : imgList) {

            String absImgPath = HttpUtil.changeRelativeUrlToAbsolute(URL, img);
            // String.replace changes every occurrence at once, so a src found twice is rewritten
            // on its first pass and the second pass finds nothing to change.
            body = body.replace("<img src=\"" + img + "\"", "<img src=\"" + absImgPath + "\"");
        }

        return body;
    }

    /**
     * 提取正文中的图片绝对路径，每个路径以alias为键放入Map
     *
     * @param body
     * @return
     */
    public static List<Map<String,Object>>  getContentAndImgPathList(String URL,String body,String alias) {
        List<Map<String,Object>> imgList = new ArrayList<>();
        // When StringUtil.isEmpty accepts the body, the result is an empty list.
        if (StringUtil.isEmpty(body)) {
            return imgList;
        }

        List<String> imgPathList = new ArrayList<>();
        int index = 0;

        // Same src scan as in setHtmlImgAAbsolutePath.
        while (index < body.length()) {

            index = body.indexOf("<img src=\"", index);

            if (index < 0) {

                break;
            }

            index = index + 10;

            int end = body.indexOf("\"", index);

            String img = body.substring(index, end);
            imgPathList.add(img);
        }


        for (String img : imgPathList) {
            // One map per image, every map keyed by the same alias; the list keeps order and
            // duplicates that a single map could not hold.
            Map<String,Object> imgMap = new HashMap<>();
            String absImgPath = HttpUtil.changeRelativeUrlToAbsolute(URL, img);
            imgMap.put(alias,absImgPath);
            imgList.add(imgMap);
        }

        return imgList;
    }


}
