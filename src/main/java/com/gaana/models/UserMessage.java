/*
 * List row model whose only own state is a message string set in code; being protected, the feed
 * parsers leave it out.
 */
package com.gaana.models;

/**
 * A list row that only shows a message, such as the empty-list text.
 */
public class UserMessage extends BusinessObject {
    protected String emptyMsg;

    public String getEmptyMsg() {
        return emptyMsg;
    }

    public void setEmptyMsg(String emptyMsg) {
        this.emptyMsg = emptyMsg;
    }
}
