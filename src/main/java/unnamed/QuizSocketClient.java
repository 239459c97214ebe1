/*
 * Keeps two socket.io connections, one for quiz events and one for chat, and turns incoming events
 * into calls on a single GameListener. Each payload handler takes a JSONObject argument. It either
 * parses the payload with Gson into Question or AnswerResult, or reads integer fields that default
 * to 0, and then forwards the values. The outgoing methods emit only when the matching socket has
 * been created. disconnect closes both sockets and removes every handler the connect methods
 * registered, but the socket fields keep their references.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenmeza.beautytouch.utils.UiUtilsKt;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

public class QuizSocketClient {
    /**
     * Both stay null until the matching connect method creates a socket, and every emit method
     * checks them first.
     */
    private Socket quizSocket, chatSocket;

    /**
     * Set this before connect so the connect events reach it. Each handler reads the field when it
     * fires and drops the event while the field is null.
     */
    private GameListener eventListener;

    /**
     * Runs when the quiz socket connects, and the log line records the time in milliseconds.
     */
    private Emitter.Listener quizConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (eventListener != null) {
                eventListener.onJoinRequested();
            }

            AppLogger.log("问答连接成功：" + System.currentTimeMillis());
        }
    };

    /**
     * Also registered for connection errors and timeouts, so a failed attempt resets the game just
     * like a dropped connection.
     */
    private Emitter.Listener quizDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (eventListener != null) {
                eventListener.onGameReset();
            }

            AppLogger.log("问答断开连接" + System.currentTimeMillis());
        }
    };

    private Emitter.Listener questionListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // An event with no arguments, or one that arrives before a listener is set, is
                // ignored.
                if (eventListener == null || args.length <= 0) {
                    return;
                }

                // A payload that is not a JSONObject throws ClassCastException. The catch below
                // logs it instead of letting it escape the socket callback.
                JSONObject data = (JSONObject) args[0];
                String raw = data.toString();

                if (TextUtils.isEmpty(raw)) {
                    return;
                }

                // The JSONObject is turned back into text and parsed by a new Gson for each
                // message, which maps the payload keys onto Question's fields.
                Gson gson = new Gson();

                Question question = gson.fromJson(raw, Question.class);

                eventListener.onQuestionReceived(question);
            } catch (Exception ex) {
                UiUtilsKt.logError(ex);
                AppLogger.log("收到问题异常");
            }
        }
    };

    private Emitter.Listener publicEventListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                if (eventListener == null || args.length <= 0) {
                    return;
                }

                JSONObject msg = (JSONObject) args[0];
                String raw = msg.toString();

                if (TextUtils.isEmpty(raw)) {
                    return;
                }

                AppLogger.log(raw);

                // Missing keys stay 0. A present key whose value cannot be read as an int throws
                // JSONException, so onGameProgress is skipped. For example,
                // {"numUsers":120,"descTime":10} gives onGameProgress(120, 10, 0, 0).
                int numUsers = 0, descTime = 0, stepStatus = 0, winUser = 0;

                if (msg.has("numUsers")) {
                    numUsers = msg.getInt("numUsers");
                }

                if (msg.has("descTime")) {
                    descTime = msg.getInt("descTime");
                }

                if (msg.has("stepStatus")) {
                    stepStatus = msg.getInt("stepStatus");
                }

                if (msg.has("winUser")) {
                    winUser = msg.getInt("winUser");
                }

                eventListener.onGameProgress(numUsers, descTime, stepStatus, winUser);
            } catch (Exception ex) {
                // Unlike the other payload handlers, this catch writes only a log line and does
                // not pass the exception to logError.
                AppLogger.log("公共数据异常");
            }
        }
    };

    private Emitter.Listener answerListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                if (eventListener == null || args.length <= 0) {
                    return;
                }

                JSONObject data = (JSONObject) args[0];
                String raw = data.toString();

                if (TextUtils.isEmpty(raw)) {
                    return;
                }

                AppLogger.log(raw);

                Gson gson = new Gson();

                // Parsed the same way as questions, with the payload keys mapped onto
                // AnswerResult.
                AnswerResult answerResult = gson.fromJson(raw, AnswerResult.class);

                eventListener.onResultReceived(answerResult);
            } catch (Exception ex) {
                UiUtilsKt.logError(ex);
                AppLogger.log("答案数据异常");
            }
        }
    };

    private Emitter.Listener userInfoListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                if (eventListener == null || args.length <= 0) {
                    return;
                }

                JSONObject data = (JSONObject) args[0];
                String raw = data.toString();

                if (TextUtils.isEmpty(raw)) {
                    return;
                }

                AppLogger.log(raw);

                int card = 0, status = 0;

                if (data.has("card")) {
                    card = data.getInt("card");
                }

                if (data.has("status")) {
                    status = data.getInt("status");
                }

                // Status is passed before card, the reverse of the order in which they are read.
                // For example, {"card":3,"status":1} gives onTimeTick(1, 3).
                eventListener.onTimeTick(status, card);
            } catch (Exception ex) {
                UiUtilsKt.logError(ex);
                AppLogger.log("用户数据数据异常");
            }
        }
    };

    private Emitter.Listener postResultListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                if (eventListener == null || args.length <= 0) {
                    return;
                }

                JSONObject data = (JSONObject) args[0];
                String raw = data.toString();

                if (TextUtils.isEmpty(raw)) {
                    return;
                }

                AppLogger.log(raw);

                int card = 0, status = 0, useCard = 0, answerStatus = 0;

                if (data.has("status")) {
                    status = data.getInt("status");
                }

                if (data.has("card")) {
                    card = data.getInt("card");
                }

                if (data.has("use_card")) {
                    useCard = data.getInt("use_card");
                }

                if (data.has("answer_status")) {
                    answerStatus = data.getInt("answer_status");
                }

                // use_card becomes true for any positive value, and answer_status only for exactly
                // 1. For example, {"status":1,"card":2,"use_card":1,"answer_status":2} gives
                // onStateChanged(1, 2, true, false).
                eventListener.onStateChanged(status, card, useCard > 0, answerStatus == 1);
            } catch (Exception ex) {
                UiUtilsKt.logError(ex);
                AppLogger.log("结果数据数据异常");
            }
        }
    };

    private Emitter.Listener gameListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                if (eventListener == null || args.length <= 0) {
                    return;
                }

                JSONObject data = (JSONObject) args[0];
                String raw = data.toString();

                if (TextUtils.isEmpty(raw)) {
                    return;
                }

                AppLogger.log(raw);

                int gameOver = 0;

                if (data.has("gameOver")) {
                    gameOver = data.getInt("gameOver");
                }

                // Only a gameOver value of exactly 1 passes true. A missing key or any other value
                // passes false.
                eventListener.onGameEnded(gameOver == 1);
            } catch (Exception ex) {
                UiUtilsKt.logError(ex);
                AppLogger.log("结果数据数据异常");
            }
        }
    };

    /**
     * Chat connection state is reported apart from the quiz socket, so the listener can see one
     * connection up while the other is down.
     */
    private Emitter.Listener chatConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (eventListener != null) {
                eventListener.onUserEnter();
            }
        }
    };

    /**
     * Registered for disconnect, connect error and connect timeout alike.
     */
    private Emitter.Listener chatDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (eventListener != null) {
                eventListener.onChatClosed();
            }
        }
    };

    private Emitter.Listener chatMessageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                if (eventListener == null || args.length <= 0) {
                    return;
                }

                JSONObject data = (JSONObject) args[0];
                String raw = data.toString();

                if (TextUtils.isEmpty(raw)) {
                    return;
                }

                // Chat messages go on as raw JSON text, with no parsing here.
                eventListener.onChatReceived(raw);
            } catch (Exception ex) {
                AppLogger.log("收到评论异常");
            }
        }
    };

    public void setEventListener(GameListener listener) {
        eventListener = listener;
    }

    /**
     * Quiz first, then chat. Each catches its own URISyntaxException, so a bad chat URL does not
     * stop the quiz connection from opening.
     */
    public void connect() {
        connectQuiz();
        connectChat();
    }

    public void connectChat() {
        try {
            String url = AppContext.getInstance().getConfig().getChatUrl();
            // If IO.socket throws, the field keeps its earlier value, null on a first attempt, and
            // the failure is only logged.
            chatSocket = IO.socket(url);
            chatSocket.on(Socket.EVENT_CONNECT, chatConnectListener);
            chatSocket.on(Socket.EVENT_DISCONNECT, chatDisconnectListener);
            chatSocket.on(Socket.EVENT_CONNECT_ERROR, chatDisconnectListener);
            chatSocket.on(Socket.EVENT_CONNECT_TIMEOUT, chatDisconnectListener);
            chatSocket.on("new message", chatMessageListener);
            // open comes last so every handler is attached before the first event can fire.
            chatSocket.open();
        } catch (URISyntaxException ex) {
            AppLogger.log("服务器连接出错");
        }
    }

    public void connectQuiz() {
        try {
            String url = AppContext.getInstance().getConfig().getQuizUrl();
            quizSocket = IO.socket(url);
            quizSocket.on(Socket.EVENT_CONNECT, quizConnectListener);
            quizSocket.on(Socket.EVENT_DISCONNECT, quizDisconnectListener);
            quizSocket.on(Socket.EVENT_CONNECT_ERROR, quizDisconnectListener);
            quizSocket.on(Socket.EVENT_CONNECT_TIMEOUT, quizDisconnectListener);
            quizSocket.on("question_message", questionListener);
            quizSocket.on("public_event", publicEventListener);
            quizSocket.on("answer_message", answerListener);
            quizSocket.on("user_info", userInfoListener);
            quizSocket.on("post_result", postResultListener);
            quizSocket.on("game_message", gameListener);
            // Same order as the chat setup: all six event handlers and the connection-state
            // handlers are registered before opening.
            quizSocket.open();
        } catch (URISyntaxException ex) {
            AppLogger.log("服务器连接出错");
        }
    }

    public void disconnect() {
        if (quizSocket != null) {
            // off must receive the same listener objects that were given to on. Holding the
            // handlers in fields is what lets these removals match.
            quizSocket.close();
            quizSocket.off(Socket.EVENT_CONNECT, quizConnectListener);
            quizSocket.off(Socket.EVENT_DISCONNECT, quizDisconnectListener);
            quizSocket.off(Socket.EVENT_CONNECT_ERROR, quizDisconnectListener);
            quizSocket.off(Socket.EVENT_CONNECT_TIMEOUT, quizDisconnectListener);
            quizSocket.off("question_message", questionListener);
            quizSocket.off("public_event", publicEventListener);
            quizSocket.off("answer_message", answerListener);
            quizSocket.off("user_info", userInfoListener);
            quizSocket.off("post_result", postResultListener);
            quizSocket.off("game_message", gameListener);
        }

        if (chatSocket != null) {
            chatSocket.close();
            chatSocket.off(Socket.EVENT_CONNECT, chatConnectListener);
            chatSocket.off(Socket.EVENT_DISCONNECT, chatDisconnectListener);
            chatSocket.off(Socket.EVENT_CONNECT_ERROR, chatDisconnectListener);
            chatSocket.off(Socket.EVENT_CONNECT_TIMEOUT, chatDisconnectListener);
            chatSocket.off("new message", chatMessageListener);
        }
    }

    public void sendChatMessage(String message) {
        // This guard checks chatSocket, which the emit below uses.
        if (chatSocket == null) {
            return;
        }

        // Sent under the same "new message" name that the chat socket listens on for incoming
        // messages.
        chatSocket.emit("new message", message);
    }

    public void addUser(String avatar, String username) {
        if (chatSocket == null) {
            return;
        }

        // The avatar goes first and the username second, as two separate arguments.
        chatSocket.emit("add user", avatar, username);
    }

    public void userIn(int userId)
    {
        if (quizSocket == null) {
            return;
        }

        // The event is sent as "user_into", a different name from this method.
        quizSocket.emit("user_into", userId);
    }

    public void postAnswer(int questionId, int periodId, long optionId, int userId) {
        if (quizSocket == null) {
            return;
        }

        // The arguments go out as userId, questionId, periodId, optionId, which is not the
        // parameter order.
        quizSocket.emit("post_answer", userId, questionId, periodId, optionId);
    }

    public void closeClients()
    {
        // Returning here also skips the chat notice, so the chat socket receives close_client only
        // when the quiz socket exists. Neither socket is closed here; that happens in disconnect.
        if (quizSocket == null) {
            return;
        }

        quizSocket.emit("close_client");

        if (chatSocket == null) {
            return;
        }

        chatSocket.emit("close_client");
    }
}
