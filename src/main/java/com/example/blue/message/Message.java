package com.example.blue.message;

/**
 * One line of the connection log: the text and whether it was received (0) or sent (1).
 */
public class Message {
    public static final int TYPE_RECEIVED = 0;

    private String text;
    private int type;

    public Message(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return this.text;
    }

    public int getType() {
        return this.type;
    }
}
