/*
 * Callback contract for quiz game events, covering chat, questions, answer results, state and
 * progress changes, timer ticks, and end, reset, join and chat-close signals.
 */
package unnamed;

public interface GameListener {
    void onChatReceived(String message);

    void onQuestionReceived(Question question);

    void onResultReceived(AnswerResult result);

    void onStateChanged(int info, int recover, boolean canRecover, boolean isCorrect);

    void onGameProgress(int bgNum, int duration, int cmd, int num);

    void onGameEnded(boolean success);

    void onTimeTick(int state, int recover);

    void onJoinRequested();

    void onGameReset();

    void onUserEnter();

    void onChatClosed();
}
