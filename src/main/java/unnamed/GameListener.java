package unnamed;

/**
 * Screen side of a game. Each method updates the display for one game event.
 */
public interface GameListener {
    void showMessage(String content);

    void showQuizQuestion(Question question);

    void showQuestion(AnswerResult result);

    void updateLayout(int absolutePosition, int verticalBias, boolean expandVideo, boolean expandPrizeRule);

    void updateScoreBoard(int totalPlayers, int userScore, int userRank, int prize);

    void setLoading(boolean loading);

    void updateProgress(int finished, int total);

    void showCountdown();

    void showWinners();

    void showResult();

    void dismiss();
}
