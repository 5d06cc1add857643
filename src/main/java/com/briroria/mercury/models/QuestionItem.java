package com.briroria.mercury.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One test question: what is asked, the choices (filled in place by TestViewModel), the position
 * of the right choice and the character whose progress the answer updates.
 */
public class QuestionItem {
    private String question;
    private List<String> answerList = new ArrayList<>();
    private int correctAnswer;
    private LearnCharacter originalCharacter;
    private QuestionType type = QuestionType.Normal;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public int getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(int correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public LearnCharacter getOriginalCharacter() {
        return originalCharacter;
    }

    public void setOriginalCharacter(LearnCharacter originalCharacter) {
        this.originalCharacter = originalCharacter;
    }

    public QuestionType getType() {
        return type;
    }

    public void setType(QuestionType type) {
        this.type = type;
    }
}
