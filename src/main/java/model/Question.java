/*
 * Holds one quiz question as plain data: its id, the question text and the list of answer items,
 * each written and read through a getter and setter pair.
 */
package model;

import java.util.List;

/**
 * One quiz question from the server with its answers.
 */
public class Question {
    private int id;
    private String content;
    private List<ListItem> answers;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    public List<ListItem> getAnswers() { return answers; }
    public void setAnswers(List<ListItem> answers) { this.answers = answers; }
}
