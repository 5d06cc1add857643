/*
 * Builds a multiple-choice quiz and steps through it one question at a time. A constructor chooses
 * the characters to test: all learned ones, learned but untested ones, or given words.
 * createQuestions turns these into shuffled questions whose options come from learned characters,
 * and the first question is published. selectAnswer scores each answer into a shared TestResult
 * and moves on a second later. After the last question, every tested character gets its tested
 * bit, the characters are saved and the result goes to the review screen.
 */
package com.briroria.mercury.viewmodels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.briroria.mercury.R;
import com.briroria.mercury.helpers.DataHelper;
import com.briroria.mercury.models.JapaneseType;
import com.briroria.mercury.models.LearnCharacter;
import com.briroria.mercury.models.QuestionItem;
import com.briroria.mercury.models.QuestionType;
import com.briroria.mercury.models.TestResult;
import com.briroria.mercury.mvvm.ViewModelBase;
import com.briroria.mercury.views.ReviewTestActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TestViewModel extends ViewModelBase {
    /**
     * Number of wrong options per question, so a question shows at most four answers.
     */
    public static final int SCALE = 3;
    public static final String CURRENT_QUESTION = "CurrentQuestion";
    private List<LearnCharacter> charactersToTest = new ArrayList<>();
    private static Random random = new Random();
    private List<QuestionItem> questions;
    private QuestionItem currentQuestion;
    private int currentIndex = 0;
    private TestResult result;
    private Context context;
    private Timer timer;


    /**
     * true tests every learned character; false tests learned characters that have not yet been
     * tested. When there is nothing to test, no question is set and currentQuestion stays null.
     */
    public TestViewModel(Context context, boolean isTestAll) {
        super();
        this.context = context;
        questions = new ArrayList<>();
        result = new TestResult();
        if (isTestAll) {
            testForAllLearnedCharacters();
        } else {
            testForRecentCharacters();
        }
        if (questions.size() > 0) { // data can be empty
            setCurrentQuestion(questions.get(currentIndex));
        }
    }

    /**
     * Tests exactly the given words, as sent by LearnViewModel and ReviewTestViewModel.
     */
    public TestViewModel(Context context, String [] characters) {
        super();
        this.context = context;
        questions = new ArrayList<>();
        result = new TestResult();
        testForSelectedCharacters(characters);
        if (questions.size() > 0) { // data can be empty
            setCurrentQuestion(questions.get(currentIndex));
        }
    }

    /**
     * Appends up to SCALE distinct wrong options from data, then inserts the correct one at a
     * random position and returns that position. With data of 10, three others are drawn and the
     * correct answer lands in slot 0 to 3, four answers in all; data of 2 gives one wrong option
     * and two answers.
     */
    private static int randomAnswer(List<String> data, String correct, List<String> answers) {
        int correctIndex = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(correct)) {
                correctIndex = i;
                break;
            }
        }

        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            indexes.add(i);
        }
        // This removes by position, which equals the value here because indexes holds 0..n-1 in
        // order; it keeps the correct option out of the wrong ones.
        indexes.remove(correctIndex);
        int pick;
        for (int i = 0; i < Math.min(SCALE, data.size()-1); i++) {
            pick = random.nextInt(indexes.size());
            answers.add(data.get(indexes.get(pick)));
            // Removing the drawn position keeps the wrong options distinct.
            indexes.remove(pick);
        }

        // The bound is answers.size()+1 so the correct answer can also land after the last wrong
        // option.
        correctIndex = random.nextInt(answers.size()+1);
        answers.add(correctIndex, correct);
        return correctIndex;
    }

    public QuestionItem getCurrentQuestion() {
        return currentQuestion;
    }

    public void setCurrentQuestion(QuestionItem currentQuestion) {
        this.currentQuestion = currentQuestion;
        onPropertyChanged(CURRENT_QUESTION);
    }

    /**
     * answer is a position in the current question's answer list, compared with the position
     * randomAnswer returned.
     */
    public boolean selectAnswer(int answer) {
        boolean isCorrect;
        if (answer == currentQuestion.getCorrectAnswer()) {
            currentQuestion.getOriginalCharacter().answer(true);
            result.setCorrectCount(result.getCorrectCount() + 1);
            isCorrect = true;
        } else {
            currentQuestion.getOriginalCharacter().answer(false);
            // A character can appear in up to three questions, so its word is added to the wrong
            // list only once.
            if (result.getWrongList().indexOf(currentQuestion.getOriginalCharacter().getWord()) < 0) {
                result.getWrongList().add(currentQuestion.getOriginalCharacter().getWord());
            }
            isCorrect = false;
        }

        // The method returns the outcome at once. The move to the next question runs one second
        // later on the timer's thread, and the task cancels its own timer so that thread ends.
        timer = new Timer();
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                nextQuestion();
            }
        };
        timer.schedule(t, 1000);
        return isCorrect;
    }

    /**
     * Percentage of questions passed, by integer division: moving to index 5 of 20 gives 25. It is
     * 0 on the first question.
     */
    private int progress;
    public int getProgress() {
        return progress;
    }

    private void nextQuestion() {
        if (currentIndex < questions.size()-1) {
            currentIndex++;
            progress = currentIndex * 100 / questions.size();
            setCurrentQuestion(questions.get(currentIndex));
        } else {
            for(LearnCharacter item : charactersToTest) {
                // Bit 2 marks a character as tested, which drops it from testForRecentCharacters
                // and from LearnViewModel's next batch.
                item.setLearnStatus(item.getLearnStatus() | 2);
            }
            DataHelper.getInstance().update(charactersToTest);

            result.setQuestionCount(questions.size());
            Intent i = new Intent(context, ReviewTestActivity.class);
            i.putExtra(context.getResources().getResourceName(R.string.parameter), result);
            context.startActivity(i);
            ((Activity) context).finish();
        }
    }


    private void testForRecentCharacters() {
        for(LearnCharacter x : DataHelper.getInstance().getLearnCharacters()) {
            if ((x.getLearnStatus() & 1) != 0 &&
                    (x.getLearnStatus() & 2) == 0) {  // learned && not tested
                charactersToTest.add(x);
                result.getAllCharacters().add(x.getWord());
            }
        }
        createQuestions();
    }

    /**
     * Unlike the other two sources, this one leaves the result's character list empty.
     */
    private void testForAllLearnedCharacters() {
        for(LearnCharacter x : DataHelper.getInstance().getLearnCharacters()) {
            if ((x.getLearnStatus() & 1) != 0) {  // learned
                charactersToTest.add(x);
            }
        }
        createQuestions();
    }

    private void testForSelectedCharacters(String [] characters) {
        // Each word is looked up through DataHelper, and the result lists the words as they were
        // given.
        charactersToTest = new ArrayList<>();
        for(String item : characters) {
            charactersToTest.add(DataHelper.getInstance().getLearnCharacter(item));
            result.getAllCharacters().add(item);
        }
        createQuestions();
    }

    // create questions for the characters to test, 3 per character, at most 20 in total
    private void createQuestions() {
        List<LearnCharacter> charactersLearned = new ArrayList<>();
        for(LearnCharacter x : DataHelper.getInstance().getLearnCharacters()) {
            if ((x.getLearnStatus() & 1) != 0) {  // learned
                charactersLearned.add(x);
            }
        }
        // With fewer than four learned characters, the whole list becomes the option pool so a
        // question can still have up to three wrong options.
        if (charactersLearned.size() < 4) {
            charactersLearned = DataHelper.getInstance().getLearnCharacters();
        }

        int count = charactersToTest.size();
        List<Integer> randomList = new ArrayList<>();
        List<Integer> candidates = new ArrayList<>();
        // Each candidate encodes a character (value % count) and a kind (value / count).
        for (int i = 0; i < count*3; i++) {
            candidates.add(i);
        }
        int pick;
        // Draws without repeats. Four characters give 12 candidates, all used in random order; ten
        // characters give 30, of which only 20 are kept, so some character and kind pairs are left
        // out.
        for (int i = 0; i < Math.min(20, count*3); i++) { // maximum question is 20
            pick = random.nextInt(candidates.size());
            randomList.add(candidates.get(pick));
            candidates.remove(pick);
        }

        List<String> hiraAnswers = new ArrayList<>();
        List<String> kataAnswers = new ArrayList<>();
        List<String> romajiAnswers = new ArrayList<>();

        // Romaji options come from the readings of both scripts, each reading once, so kind 1 finds
        // every learned character's reading among them.
        for (LearnCharacter x : charactersLearned) {
            if (x.getType() == JapaneseType.Hiragana) {
                hiraAnswers.add(x.getWord());
            } else if (x.getType() == JapaneseType.Katakana){
                kataAnswers.add(x.getWord());
            }
            if (!romajiAnswers.contains(x.getContent())) {
                romajiAnswers.add(x.getContent());
            }
        }

        for(Integer item : randomList) {
            // For example, with count 4, value 9 selects character 1 with kind 2.
            LearnCharacter ch = charactersToTest.get(item % count);
            QuestionItem question = new QuestionItem();
            question.setOriginalCharacter(ch);
            switch (item / count) {
                // Kind 0 shows the reading and asks for the character, with options from the same
                // script; non-Hiragana characters use the Katakana pool.
                case 0:
                    question.setQuestion(ch.getContent());
                    if (ch.getType() == JapaneseType.Hiragana) {
                        question.setCorrectAnswer(randomAnswer(hiraAnswers, ch.getWord(), question.getAnswerList()));
                    } else {
                        question.setCorrectAnswer(randomAnswer(kataAnswers, ch.getWord(), question.getAnswerList()));
                    }
                    break;
                // Kind 1 shows the character and asks for its reading.
                case 1:
                    question.setQuestion(ch.getWord());
                    question.setCorrectAnswer(randomAnswer(romajiAnswers, ch.getContent(), question.getAnswerList()));
                    break;
                // Kind 2 uses the same options as kind 0, with the question marked as Speech.
                case 2:
                    question.setQuestion(ch.getContent());
                    question.setType(QuestionType.Speech);
                    if (ch.getType() == JapaneseType.Hiragana) {
                        question.setCorrectAnswer(randomAnswer(hiraAnswers, ch.getWord(), question.getAnswerList()));
                    } else {
                        question.setCorrectAnswer(randomAnswer(kataAnswers, ch.getWord(), question.getAnswerList()));
                    }
                    break;
            }
            questions.add(question);
        }
    }
}
