/*
 * Kinds of question, with no data or behavior of their own.
 */
package com.briroria.mercury.models;

public enum QuestionType {
    Normal,
    Speech
}
