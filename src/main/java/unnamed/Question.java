/*
 * Gson model of one quiz question: an id, the question text, a "cut" string that getDescription
 * returns, a number, and options that each carry an id and text. The getters rename the fields, so
 * getTitle reads "question" and getText reads "option".
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class Question {

    @SerializedName("id")
    private int id;
    /**
     * 题目
     */
    @SerializedName("question")
    private String question;

    @SerializedName("cut")
    private String cut;

    @SerializedName("number")
    private int number;

    /**
     * Stays null when the JSON has no options key.
     */
    @SerializedName("options")
    private List<QuestionOption> options;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return question;
    }

    public String getDescription() {
        return cut;
    }

    public int getNumber() {
        return number;
    }

    public List<QuestionOption> getOptions() {
        return options;
    }

    public static class QuestionOption {
        @SerializedName("id")
        private int id;
        /**
         * 选项
         */
        @SerializedName("option")
        private String option;

        public int getId() {
            return id;
        }

        public String getText() {
            return option;
        }
    }

}
