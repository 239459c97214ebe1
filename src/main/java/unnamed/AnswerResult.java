/*
 * Gson model of a question's answer statistics: the selected option id, a number, and a list of
 * options that each pair an option id with a count.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AnswerResult {

    @SerializedName("answer")
    private int answer;
    @SerializedName("number")
    private int number;
    @SerializedName("options")
    private List<AnswerOption> options;

    /**
     * Returns the JSON "answer" field under a different name.
     */
    public int getSelectedId() {
        return answer;
    }

    public int getNumber() {
        return number;
    }

    public List<AnswerOption> getOptions() {
        return options;
    }

    public static class AnswerOption{
        @SerializedName("id")
        private int id;
        @SerializedName("count")
        private int count;

        public int getId() {
            return id;
        }

        public int getCount() {
            return count;
        }
    }
}
