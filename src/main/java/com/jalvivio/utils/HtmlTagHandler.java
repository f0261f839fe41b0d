package com.jalvivio.utils;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

import java.util.LinkedList;

/**
 * Renders the list tags that Html.fromHtml leaves out: ul and ol items start on their own line,
 * with a bullet or their number.
 */
public class HtmlTagHandler implements Html.TagHandler {

    /**
     * One entry per open list, innermost first: the next number of an ol, or 0 for a ul.
     */
    private final LinkedList<Integer> lists = new LinkedList<>();

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
            if (opening) {
                lists.push(tag.equalsIgnoreCase("ol") ? 1 : 0);
            } else if (!lists.isEmpty()) {
                lists.pop();
            }
            newLine(output);
        } else if (tag.equalsIgnoreCase("li")) {
            newLine(output);
            if (opening) {
                int number = lists.isEmpty() ? 0 : lists.peek();
                if (number > 0) {
                    output.append(String.valueOf(number)).append(". ");
                    lists.set(0, number + 1);
                } else {
                    output.append("\u2022 ");
                }
            }
        }
    }

    private static void newLine(Editable output) {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
