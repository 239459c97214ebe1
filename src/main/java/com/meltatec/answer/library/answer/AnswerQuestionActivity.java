/*
 * Runs a live three-option quiz screen fed by a socket client, showing questions, timed answers,
 * per-option vote counts, chat and the final winners list. On each start it asks the API for the
 * game status and then connects the socket whatever the reply; on stop it detaches, disconnects
 * and cancels the timers. Socket callbacks arrive through the GameListener methods, most of which
 * re-post onto the UI thread and then update shared state fields such as gameState,
 * answerSubmitted and the recovery flags. Those fields decide whether a tap is accepted, which
 * result icon and sound are used and which dialogs appear. When the game ends, the winners are
 * fetched once over HTTP, shown, and the screen closes itself two minutes later.
 */
package com.meltatec.answer.library.answer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meltatec.answer.library.widget.AnswerView;
import com.meltatec.answer.library.widget.AutoBottomRecyclerView;
import com.meltatec.answer.library.widget.CountDownListener;
import com.meltatec.answer.library.widget.CountDownView;
import com.meltatec.answer.library.widget.FullVideoView;
import com.meltatec.answer.library.widget.TenCountDownView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zenmeza.beautytouch.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.AnswerResult;
import unnamed.ApiResponse;
import unnamed.UserSession;
import unnamed.ChatMessage;
import unnamed.Question;
import unnamed.WinnerList;
import unnamed.InviteCallback;
import unnamed.GameListener;
import unnamed.QuizSocketClient;
import unnamed.AppLogger;
import unnamed.PrefsStore;
import unnamed.AppUtils;
import com.google.gson.reflect.TypeToken;

/**
 * Every GameListener callback except onJoinRequested wraps its work in runOnUiThread, because the
 * socket client may call them from a background thread and they touch views and the unsynchronised
 * flag fields below.
 */
public class AnswerQuestionActivity extends AppCompatActivity implements GameListener {

    private static final String TAG = "AnswerQuestionActivity";

    /**
     * Intent extra key for the game id; a missing extra reads back as 0 in bindViews.
     */
    private static final String PARAMS_ID = "params_id";

    /**
     * Created lazily in connectGameServer and reused across stop/start cycles; onStop clears its
     * listener and disconnects it, and onStart connects it again.
     */
    private QuizSocketClient presenter;

    /**
     * Builds the launch intent carrying the game id under PARAMS_ID, which bindViews reads back
     * into gameId.
     */
    public static Intent createIntent(Context context, int id) {
        Intent intent = new Intent(context, AnswerQuestionActivity.class);
        intent.putExtra(PARAMS_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_activity_answer);
        // Must follow setContentView, since every findViewById in bindViews looks up ids in that
        // inflated layout.
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.log("onStart");
        // Runs on every start, not just the first, because onStop tears the socket down and this
        // is the only path that reconnects it.
        fetchGameStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.log("onPause");
        if (bgPlayer != null) {
            bgPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.log("onResume");
        // MediaPlayer.start throws IllegalStateException in states such as stopped or errored; the
        // catch only logs it so that resuming the screen does not crash.
        try {
            if (bgPlayer != null) {
                bgPlayer.start();
            }
        } catch (Exception e) {
            AppLogger.log("player error");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.log("onStop");
        // The listener is cleared before the clients are closed and disconnected, so events raised
        // while shutting down no longer reach this activity.
        if (presenter != null) {
            presenter.setEventListener(null);
            presenter.closeClients();
            presenter.disconnect();
        }
        if (countDownView != null) {
            countDownView.cancel();
        }
        if (secondProgressView != null) {
            secondProgressView.cancel();
        }
        // Clearing the countdown and time flags lets startCountdown run again and the time dialog
        // show again after the next onStart reconnects.
        resetFlags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The background player and the rotation animator both outlive onStop, so they are
        // released here.
        if (bgPlayer != null) {
            bgPlayer.stop();
        }
        if (iconRotateAnimator != null) {
            iconRotateAnimator.cancel();
        }
    }

    /**
     * Read from the intent in bindViews and sent as text to the winners request.
     */
    private int gameId;

    private UserSession session;

    /**
     * Set by the first fetchWinners call and not cleared, so winners are requested at most once
     * per activity; handleGameCommand also finishes the screen on command 0 only once this is set.
     */
    private boolean resultRequested = false;
    /**
     * Becomes true once showResult has drawn the vote counts, and is reset by showQuestion;
     * canAnswer refuses taps while it is set.
     */
    private boolean answerShown = false;
    /**
     * Reset for each new question, set by the first tap or by the timer's timeout, so one question
     * gets at most one answer through canAnswer.
     */
    private boolean answerSubmitted = false;
    /**
     * Guard for startCountdown, cleared when the countdown finishes or by resetFlags.
     */
    private boolean countdownRunning = false;
    /**
     * Value 1 is the only one that lets the player tap an answer and makes the per-question timer
     * tick; 0 triggers the time dialog in updateRecoverState and 2 triggers the fail dialog in
     * showResult.
     */
    private int gameState;
    /**
     * Remaining recovery count as last reported by onTimeTick or onStateChanged; shown in
     * recoverNumText.
     */
    private int recoverCount;
    /**
     * Both are written only by applyState and read by showResult, so the values used for a result
     * are whichever state message arrived before it.
     */
    private boolean canRecover = false;
    private boolean isCorrect = false;
    /**
     * Set the first time showResult sees state 2 and never cleared, so the fail dialog shows at
     * most once per activity.
     */
    private boolean answerTracked = false;
    /**
     * Makes the time dialog show only once between resets; cleared by resetFlags on stop or on a
     * game reset.
     */
    private boolean timeTracked = false;
    /**
     * Set the first time showResult spends a recovery and not cleared afterwards, so a recovery is
     * spent at most once per activity; after that updateRecoverState refreshes the count text on
     * every tick.
     */
    private boolean recovered = false;
    /**
     * Set when a result for question number 12 is reached with a correct answer or a spent
     * recovery; showWinners only opens the win dialog when it is true.
     */
    private boolean fullScore = false;
    /**
     * sendChat only logs, echoes and sends a message while this is true.
     */
    private boolean logEnabled = false;

    /**
     * Besides looking up the views, wires the click handlers, reads the game id and session,
     * builds both lists, the banner, the sound pool and the background player, and starts the icon
     * rotation.
     */
    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        recoverNumText = (TextView) findViewById(R.id.recover_num);
        recoverLayout = (LinearLayout) findViewById(R.id.recover_layout);
        toolLayout = (RelativeLayout) findViewById(R.id.tool_layout);

        gameHelpLayout = (FrameLayout) findViewById(R.id.game_help_layout);
        countDownView = (CountDownView) findViewById(R.id.count_down_view);

        answerRecyclerView = (AutoBottomRecyclerView) findViewById(R.id.recylverview);

        stateImage = (ImageView) findViewById(R.id.state_imageview);
        secondProgressView = (TenCountDownView) findViewById(R.id.second_progress_view);
        gameOverImage = (ImageView) findViewById(R.id.gameover_imageview);
        currentPeopleNumText = (TextView) findViewById(R.id.current_people_num_text);
        questionNumText = (TextView) findViewById(R.id.question_num_text);
        questionText = (TextView) findViewById(R.id.question_text);
        questionTextLayout = (LinearLayout) findViewById(R.id.question_text_layout);

        answerOne = (AnswerView) findViewById(R.id.answer_one);
        answerTwo = (AnswerView) findViewById(R.id.answer_two);
        answerThree = (AnswerView) findViewById(R.id.answer_three);
        questionLayout = (RelativeLayout) findViewById(R.id.question_layout);

        desQuestionText = (TextView) findViewById(R.id.des_question_text);
        questionDesContent = (TextView) findViewById(R.id.question_des_content);
        desLayout = (LinearLayout) findViewById(R.id.des_layout);
        commentEdit = (EditText) findViewById(R.id.comment_edittext);

        sendButtonLayout = (LinearLayout) findViewById(R.id.send_button_layout);
        sendButton = (Button) findViewById(R.id.send_button);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        bgPeopleNumText = (TextView) findViewById(R.id.bg_people_num_text);
        videoView = (FullVideoView) findViewById(R.id.videoview);
        banner = (Banner) findViewById(R.id.banner_view);

        winUserLayout = (LinearLayout) findViewById(R.id.win_user_layout);
        bgPeopleLayout = (LinearLayout) findViewById(R.id.bg_people_layout);
        winUserText = (TextView) findViewById(R.id.win_user_text);
        winRecyclerView = (RecyclerView) findViewById(R.id.win_recylverview);

        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        iconPlayView = (ImageView) findViewById(R.id.icon_play_view);
        iconPlayLayout = (FrameLayout) findViewById(R.id.icon_play_layout);

        // The button and the layout around it both send, so a tap on the padding around the button
        // also counts.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sendComment();
            }
        });

        sendButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sendComment();
            }
        });

        answerOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                chooseFirstAnswer();
            }
        });

        answerTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                chooseSecondAnswer();
            }
        });

        answerThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                chooseThirdAnswer();
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showExitDialog();
            }
        });

        // Falls back to 0 when the intent carries no id.
        gameId = getIntent().getIntExtra(PARAMS_ID, 0);
        session = AppContext.getInstance().getSession();
        bgPeopleNumText.setAlpha(0.7f);
        // Lets the explanation text scroll inside its own bounds; showExplanation scrolls it back
        // to the top for each question.
        questionDesContent.setMovementMethod(new ScrollingMovementMethod());

        answerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Chat list; appendChat adds to it and scrolls to the newest entry.
        answerAdapter = new CommentListAdapter();
        answerRecyclerView.setAdapter(answerAdapter);

        // Horizontal strip of winners filled by showWinners.
        winLayoutManager = new LinearLayoutManager(this);
        winLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        winnerAdapter = new WinnerListAdapter();
        winRecyclerView.setLayoutManager(winLayoutManager);
        winRecyclerView.setAdapter(winnerAdapter);

        // Six local drawables shown by LocalImageLoader; a click only turns into a chat line
        // through sendChat, with the clicked position appended.
        final List<Integer> banners = new ArrayList<>();
        banners.add(R.drawable.answer_icon_one_banner);
        banners.add(R.drawable.answer_icon_two_banner);
        banners.add(R.drawable.answer_icon_three_banner);
        banners.add(R.drawable.answer_icon_four_banner);
        banners.add(R.drawable.answer_icon_five_banner);
        banners.add(R.drawable.answer_icon_six_banner);

        banner.setImages(banners).setImageLoader(new LocalImageLoader()).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(final int position) {
                sendChat("answer_banner onclick:" + position);
            }
        }).start();

        // The builder path is taken from API 22 upward; API 21 and below use the older constructor
        // with the same two streams on the music stream.
        if (Build.VERSION.SDK_INT > 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }

        // Each load returns an id used later by playSound; loading is asynchronous, so a sound
        // played before its sample has loaded is not heard.
        startMusicId = soundPool.load(getApplicationContext(), R.raw.answer_question_start_music, 1);
        buttonClickId = soundPool.load(getApplicationContext(), R.raw.answer_button_click_music, 1);
        correctMusicId = soundPool.load(getApplicationContext(), R.raw.answer_correct_music, 1);
        wrongMusicId = soundPool.load(getApplicationContext(), R.raw.answer_wrong_music, 1);
        resultsMusicId = soundPool.load(getApplicationContext(), R.raw.answer_results_music, 1);
        extraLifeMusicId = soundPool.load(getApplicationContext(), R.raw.answer_extra_life_music, 1);

        // Looping background music; it is started in onResume, which follows onCreate, and paused
        // around the start video.
        bgPlayer = MediaPlayer.create(this, R.raw.answer_bg_music);
        bgPlayer.setLooping(true);

        startIconRotation();
    }

    /**
     * Spins the play icon linearly, one turn per 9000 ms; with 1000 repeats it runs 1001 turns,
     * about 9009 seconds or roughly two and a half hours, unless onDestroy cancels it first.
     */
    private void startIconRotation() {
        iconRotateAnimator = ObjectAnimator.ofFloat(iconPlayView, "rotation", 0f, 360f);
        iconRotateAnimator.setDuration(9000);
        iconRotateAnimator.setRepeatCount(1000);
        iconRotateAnimator.setInterpolator(new LinearInterpolator());
        iconRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        iconRotateAnimator.start();
    }

    /**
     * The status reply itself is not inspected: success and failure both go on to connect the
     * socket.
     */
    private void fetchGameStatus() {
        AppContext.getInstance().getApi().getGameStatus(AppContext.getInstance().getSession().getUser().getToken(),
                new InviteCallback() {
                    @Override
                    public void onSuccess(final String data) {
                        connectGameServer();
                    }

                    @Override
                    public void onFailure(final String error) {
                        connectGameServer();
                    }
                });
    }

    /**
     * Re-registers this activity as the listener on each connect, since onStop set the listener to
     * null.
     */
    private void connectGameServer() {
        if (presenter == null) {
            presenter = new QuizSocketClient();
        }
        presenter.setEventListener(this);
        presenter.connect();
    }

    private CommentListAdapter answerAdapter;
    private WinnerListAdapter winnerAdapter;

    /**
     * Null until the first question arrives; showExplanation and showResult return early while it
     * is null.
     */
    private Question currentQuestion;
    /**
     * Option id last sent to the server, or -1 after a timeout; showResult compares it with each
     * option id to mark the player's wrong pick.
     */
    private int selectedAnswer;

    /**
     * bgPeopleNumText and currentPeopleNumText get separate counts; the layout holding the
     * background count is made visible on the first update.
     */
    public void updatePeopleCount(int bg, int current) {
        currentPeopleNumText.setText(String.valueOf(current));
        bgPeopleNumText.setText(String.valueOf(bg));
        if (bgPeopleLayout.getVisibility() != View.VISIBLE) {
            bgPeopleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The position is taken after adding, so it is the new item's index and never below 0; the
     * chat panel is revealed only if it is invisible, leaving a GONE panel alone.
     */
    private void appendChat(ChatMessage chatMessage) {
        answerAdapter.addComment(chatMessage);
        answerRecyclerView.scrollToPosition(answerAdapter.getItemCount() - 1);
        if (commentLayout.getVisibility() == View.INVISIBLE) {
            commentLayout.setVisibility(View.VISIBLE);
        }
    }

    private void resetFlags() {
        timeTracked = false;
        countdownRunning = false;
    }

    /**
     * The first call (layout still invisible) shows the count; later calls only change the text
     * once a recovery has been spent, e.g. counts 3 then 2 show 3 until showResult uses a
     * recovery.
     */
    private void updateRecoverState(int state, int recover) {
        recoverCount = recover;
        if (recoverLayout.getVisibility() == View.INVISIBLE) {
            recoverNumText.setText(String.valueOf(recover));
            recoverLayout.setVisibility(View.VISIBLE);
        }
        if (recovered) {
            recoverNumText.setText(String.valueOf(recover));
        }
        gameState = state;
        // State 0 opens the time dialog once; timeTracked keeps repeated ticks from stacking
        // dialogs until resetFlags clears it.
        if (gameState == 0 && !timeTracked) {
            timeTracked = true;
            final TimeEnableDialogFragment timeEnableDialogFragment = TimeEnableDialogFragment.newInstance();
            timeEnableDialogFragment.show(getSupportFragmentManager(), "time");
        }
    }

    /**
     * A second call while one is running is ignored, so repeated progress messages do not restart
     * the timer. With duration 30 the help layout and counter show until the tick reporting 5
     * seconds, which swaps them for the spinning icon and plays the start video; on finish the
     * chat panel is hidden.
     */
    private void startCountdown(int duration) {
        if (countdownRunning)
            return;

        countdownRunning = true;
        iconPlayLayout.setVisibility(View.INVISIBLE);
        winUserLayout.setVisibility(View.INVISIBLE);
        gameHelpLayout.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.start(duration, new CountDownListener() {
            @Override
            public void onTick(final long second) {
                if (second == 5) {
                    gameHelpLayout.setVisibility(View.INVISIBLE);
                    countDownView.setVisibility(View.INVISIBLE);
                    iconPlayLayout.setVisibility(View.VISIBLE);
                    playStartVideo();
                }
            }

            @Override
            public void onFinished() {
                countdownRunning = false;
                hideChatPanel();
            }
        });
    }

    /**
     * Shows the game-over image for 2000 ms when a tap comes in outside state 1.
     */
    private void showChatHint() {
        gameOverImage.setVisibility(View.VISIBLE);
        gameOverImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameOverImage.setVisibility(View.INVISIBLE);
            }
        }, 2000);
        gameOverImage.setVisibility(View.VISIBLE);
    }

    /**
     * Sample ids returned by soundPool.load in bindViews and passed to playSound.
     */
    private int startMusicId;
    private int buttonClickId;
    private int correctMusicId;
    private int wrongMusicId;
    private int extraLifeMusicId;
    private int resultsMusicId;

    private SoundPool soundPool;

    private MediaPlayer bgPlayer;

    /**
     * Expects at least three options, since it reads indexes 0 to 2; a shorter list throws. Clears
     * the per-question answer flags so canAnswer accepts one new tap.
     */
    private void showQuestion(final Question question) {
        currentQuestion = question;
        answerSubmitted = false;
        answerShown = false;
        questionNumText.setText(getResources().getString(R.string.answer_question_num, question.getNumber()));
        questionText.setText(question.getTitle());
        answerOne.resetWithTitle(question.getOptions().get(0).getText());
        answerTwo.resetWithTitle(question.getOptions().get(1).getText());
        answerThree.resetWithTitle(question.getOptions().get(2).getText());
        // Outside state 1 the answer bars are drawn full and the timer shown full without ticking,
        // so there is no timeout to wait for.
        if (gameState != 1) {
            answerOne.setProgress(100);
            answerTwo.setProgress(100);
            answerThree.setProgress(100);
            secondProgressView.showFull();
        } else {
            secondProgressView.startTicking();
        }
        stateImage.setVisibility(View.INVISIBLE);
        desLayout.setVisibility(View.GONE);
        questionLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.VISIBLE);
        answerRecyclerView.setVisibility(View.VISIBLE);

        videoView.setVisibility(View.INVISIBLE);
        gameHelpLayout.setVisibility(View.INVISIBLE);
        playSound(startMusicId);
        // The listener is set again for each question; on timeout in state 1 with no answer yet it
        // submits -1, and the timeout image then follows whether or not an answer was sent.
        secondProgressView.setCountDownListener(new CountDownListener() {
            @Override
            public void onFinished() {
                if (gameState == 1 && !answerSubmitted) {
                    answerSubmitted = true;
                    submitAnswer(-1);
                }
                showTimeout();
            }

            @Override
            public void onTick(final long second) {

            }
        });

    }

    /**
     * The timestamp is in whole seconds since the epoch; selectedAnswer is stored before posting
     * so showResult can compare against it.
     */
    private void submitAnswer(int option) {
        final long now = System.currentTimeMillis() / 1000L;
        selectedAnswer = option;
        presenter.postAnswer(currentQuestion.getId(), option, now, session.getUser().getId());
    }

    /**
     * Hides the timer, shows the time-out image, and 500 ms later switches to the explanation
     * panel.
     */
    private void showTimeout() {
        secondProgressView.setVisibility(View.INVISIBLE);
        stateImage.setImageResource(R.drawable.answer_icon_time_deline);
        stateImage.setVisibility(View.VISIBLE);
        stateImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                showExplanation();
            }
        }, 500);
    }

    private void showExplanation() {
        if (currentQuestion == null)
            return;
        playSound(resultsMusicId);
        desQuestionText.setText(currentQuestion.getTitle());
        questionDesContent.setText(currentQuestion.getDescription());
        // Resets the vertical scroll, because the same text view may still be scrolled down from
        // the previous question's explanation.
        questionDesContent.scrollTo(questionDesContent.getScrollX(), 0);
        questionLayout.setVisibility(View.INVISIBLE);
        desLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The local recovered shadows the field and marks only whether this call spent a recovery, so
     * the correct/wrong branch below is skipped for that result. A recovery is spent only in state
     * 1, when the server allows it and none has been spent before in this activity.
     */
    private void showResult(final AnswerResult result) {
        if (currentQuestion == null)
            return;
        stateImage.setVisibility(View.INVISIBLE);
        boolean recovered = false;
        if (gameState == 1 && canRecover && !this.recovered) {
            playSound(extraLifeMusicId);
            showRecoverTip();
            stateImage.setImageResource(R.drawable.answer_icon_answer_error);
            stateImage.setVisibility(View.VISIBLE);
            this.recovered = true;
            recovered = true;
            if (result.getNumber() == 12) {
                fullScore = true;
            }
        }
        if (gameState == 1 && !recovered) {
            if (isCorrect) {
                playSound(correctMusicId);
                stateImage.setImageResource(R.drawable.answer_icon_answer_right);
                stateImage.setVisibility(View.VISIBLE);
                if (result.getNumber() == 12) {
                    fullScore = true;
                }
                // The stored record defaults to 1 and is only raised, e.g. a stored 7 becomes 9
                // when question number 9 is answered correctly.
                int newRecord = PrefsStore.getDefault().getInt("sp_new_record", 1);
                if (result.getNumber() > newRecord) {
                    PrefsStore.getDefault().putInt("sp_new_record", result.getNumber());
                }
            } else {
                playSound(wrongMusicId);
                stateImage.setImageResource(R.drawable.answer_icon_answer_error);
                stateImage.setVisibility(View.VISIBLE);
            }
        }

        // State 2 opens the fail dialog with the question number, once per activity.
        if (gameState == 2 && !answerTracked) {
            answerTracked = true;
            final AnswerFailDialogFragment answerDialogFragment = AnswerFailDialogFragment.newInstance(result.getNumber());
            answerDialogFragment.show(getSupportFragmentManager(), "answer");
        }

        questionNumText.setText(getResources().getString(R.string.answer_question_num, result.getNumber()));
        questionText.setText(currentQuestion.getTitle());

        // The three counts are summed and each bar gets its own share, e.g. counts 30, 50, 20 give
        // a sum of 100 and bars of 30, 50 and 20.
        final int first = result.getOptions().get(0).getCount();
        final int second = result.getOptions().get(1).getCount();
        final int third = result.getOptions().get(2).getCount();
        final int sum = first + second + third;
        // The option whose id equals result.getSelectedId() gets showSuccess; otherwise the option
        // matching the player's own pick gets showFailure and the rest plain progress, so a right
        // pick shows only as success.
        if (result.getSelectedId() == result.getOptions().get(0).getId()) {
            answerOne.showSuccess(sum, first);
        } else if (result.getOptions().get(0).getId() == selectedAnswer) {
            answerOne.showFailure(sum, first);
        } else {
            answerOne.showProgress(sum, first);
        }

        if (result.getSelectedId() == result.getOptions().get(1).getId()) {
            answerTwo.showSuccess(sum, second);
        } else if (result.getOptions().get(1).getId() == selectedAnswer) {
            answerTwo.showFailure(sum, second);
        } else {
            answerTwo.showProgress(sum, second);
        }

        if (result.getSelectedId() == result.getOptions().get(2).getId()) {
            answerThree.showSuccess(sum, third);
        } else if (result.getOptions().get(2).getId() == selectedAnswer) {
            answerThree.showFailure(sum, third);
        } else {
            answerThree.showProgress(sum, third);
        }

        // Blocks further taps on this question until showQuestion clears the flag.
        answerShown = true;
        secondProgressView.setVisibility(View.INVISIBLE);
        desLayout.setVisibility(View.GONE);
        questionLayout.setVisibility(View.VISIBLE);
        // Hides the result 5000 ms later; after result number 11 it also plays the last-question
        // video.
        questionLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                questionLayout.setVisibility(View.GONE);
                if (result.getNumber() == 11) {
                    playLastWinVideo();
                }
            }
        }, 5000);
    }

    private LinearLayoutManager winLayoutManager;

    /**
     * Refreshes the count from recoverCount, then shows the tip layout as a short toast centred on
     * screen.
     */
    private void showRecoverTip() {
        recoverNumText.setText(String.valueOf(recoverCount));
        final View recoverTipView = LayoutInflater.from(this).inflate(R.layout.answer_view_recover_tip, null);
        final Toast recoverToast = new Toast(this);
        recoverToast.setGravity(Gravity.CENTER, 0, 0);
        recoverToast.setDuration(Toast.LENGTH_SHORT);
        recoverToast.setView(recoverTipView);
        recoverToast.show();
    }

    /**
     * Guarded by resultRequested, so a game-end callback and command 2 together trigger one
     * request; a failed request is only logged and is not retried, since the flag stays set.
     */
    private void fetchWinners() {
        if (resultRequested) {
            return;
        }
        resultRequested = true;
        iconPlayLayout.setVisibility(View.INVISIBLE);
        desLayout.setVisibility(View.GONE);
        questionLayout.setVisibility(View.GONE);
        AppContext.getInstance()
                  .getApi()
                  .getWinners(session.getUser().getToken(), String.valueOf(gameId), new InviteCallback() {
                      @Override
                      public void onSuccess(final String data) {
                          runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  // The TypeToken keeps the generic ApiResponse<WinnerList> type
                                  // for Gson; any parse or display exception, including one thrown
                                  // inside showWinners, is caught here and logged.
                                  final Gson gson = new Gson();
                                  try {
                                      final ApiResponse<WinnerList> response = gson.fromJson(data,
                                              new TypeToken<ApiResponse<WinnerList>>() {
                                              }.getType());
                                      showWinners(response.getData());
                                  } catch (Exception e) {
                                      AppLogger.logError(String.valueOf(e));
                                  }
                              }
                          });
                      }

                      @Override
                      public void onFailure(final String error) {
                          AppLogger.logError(error);
                      }
                  });
    }

    /**
     * The win dialog needs fullScore and at least one winner and takes its text from the first
     * winner; finish is posted 2 * 60000 = 120000 ms, two minutes, after the list appears.
     */
    private void showWinners(WinnerList winnerList) {
        winnerAdapter.setItems(winnerList.getWinners());
        contentLayout.setBackgroundResource(R.drawable.answer_icon_complete_bg);
        winUserText.setText(getString(R.string.answer_win_user_text, winnerList.getWinCount()));
        winUserLayout.setVisibility(View.VISIBLE);
        gameHelpLayout.setVisibility(View.INVISIBLE);
        if (fullScore) {
            if (winnerList.getWinners() != null && winnerList.getWinners().size() > 0) {
                final WinDialogFragment winDialogFragment = WinDialogFragment.newInstance(winnerList.getWinners().get(0).getWinText());
                winDialogFragment.show(getSupportFragmentManager(), "win");
            }
        }
        winUserLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2 * 60000);
    }

    /**
     * Only stores the values and touches no views; showResult reads them later, so a state message
     * must arrive before its result to affect it.
     */
    private void applyState(int info, int recover, boolean canRecover, boolean answer) {
        recoverCount = recover;
        gameState = info;
        isCorrect = answer;
        this.canRecover = canRecover;
    }

    /**
     * Echoes the message into the local chat list and then sends it through the socket.
     */
    private void sendChat(final String message) {
        if (logEnabled) {
            AppLogger.log(message);
            appendChat(new ChatMessage(session.getUser().getName(), message, session.getUser().getAvatar()));
            presenter.sendChatMessage(message);
        }
    }

    /**
     * Blank input is ignored; the field is cleared and the text echoed locally before sending, so
     * the user's own line appears without waiting for the server.
     */
    public void sendComment() {
        final String cmt = commentEdit.getText().toString();
        if (TextUtils.isEmpty(cmt)) {
            return;
        }
        commentEdit.setText("");
        appendChat(new ChatMessage(session.getUser().getName(), cmt, session.getUser().getAvatar()));
        presenter.sendChatMessage(cmt);
        AppUtils.hideKeyboard(this);
    }

    /**
     * Checks run in order: a hidden question panel or an already shown result refuse silently, a
     * state other than 1 shows the hint image, and otherwise only the first tap per question
     * passes.
     */
    private boolean canAnswer() {
        if (questionLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (answerShown) {
            return false;
        }
        if (gameState != 1) {
            showChatHint();
            return false;
        }
        return !answerSubmitted;
    }

    /**
     * answerSubmitted is set before submitting, so a second quick tap fails canAnswer; the same
     * pattern is used for all three options.
     */
    public void chooseFirstAnswer() {
        if (canAnswer()) {
            answerSubmitted = true;
            playSound(buttonClickId);
            submitAnswer(currentQuestion.getOptions().get(0).getId());
            answerOne.showCompleted();
        }
    }

    public void chooseSecondAnswer() {
        if (canAnswer()) {
            answerSubmitted = true;
            playSound(buttonClickId);
            submitAnswer(currentQuestion.getOptions().get(1).getId());
            answerTwo.showCompleted();
        }
    }

    public void chooseThirdAnswer() {
        if (canAnswer()) {
            answerSubmitted = true;
            playSound(buttonClickId);
            submitAnswer(currentQuestion.getOptions().get(2).getId());
            answerThree.showCompleted();
        }
    }

    private void showChatPanel() {
        commentLayout.setVisibility(View.VISIBLE);
        answerRecyclerView.setVisibility(View.VISIBLE);
    }

    private void hideChatPanel() {
        commentLayout.setVisibility(View.INVISIBLE);
        answerRecyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shared by both dialog buttons; only the positive button does anything.
     */
    DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:// "确认"按钮关闭页面
                finish();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Builds the same confirmation dialog that the back key opens in onKeyDown, both using
     * exitListener.
     */
    public void showExitDialog() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.answer_exit_tip_title))
                     .setMessage(getResources().getString(R.string.answer_exit_tip_content))
                     .setPositiveButton(getResources().getString(R.string.answer_exit_ok), exitListener)
                     .setNegativeButton(getResources().getString(R.string.answer_exit_cancel), exitListener).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键弹出退出确认框
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same dialog as showExitDialog; other keys fall straight through to the return below.
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.answer_exit_tip_title))
                         .setMessage(getResources().getString(R.string.answer_exit_tip_content))
                         .setPositiveButton(getResources().getString(R.string.answer_exit_ok), exitListener)
                         .setNegativeButton(getResources().getString(R.string.answer_exit_cancel), exitListener)
                         .show();
        }

        return false;
    }

    @Override
    public void onUserEnter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A blank name falls back to the default string resource and a blank avatar to an
                // empty string before registering the user with the socket.
                String name = getResources().getString(R.string.answer_user_name_default);
                if (!TextUtils.isEmpty(session.getUser().getName())) {
                    name = session.getUser().getName();
                }
                String avatarUrl = "";
                if (!TextUtils.isEmpty(session.getUser().getAvatar())) {
                    avatarUrl = session.getUser().getAvatar();
                }
                presenter.addUser(name, avatarUrl);
                // The join line passes through sendChat, so it only appears and is sent while
                // logEnabled is true.
                sendChat(name + "进来了");
                showChatPanel();
            }
        });
    }

    @Override
    public void onChatClosed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideChatPanel();
            }
        });
    }

    @Override
    public void onChatReceived(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Turns the raw socket text into a ChatMessage before adding it to the list.
                final ChatMessage chatMessage = ChatMessage.parse(message);
                appendChat(chatMessage);
            }
        });
    }

    @Override
    public void onJoinRequested() {
        // Runs on the caller's thread, since it only forwards the user id to the socket and
        // touches no views.
        presenter.userIn(session.getUser().getId());
    }

    @Override
    public void onGameReset() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears timeTracked and countdownRunning so the next round can show the time
                // dialog and start a fresh countdown.
                resetFlags();
            }
        });
    }

    @Override
    public void onGameProgress(final int bgNum, final int duration, final int cmd, final int num) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Order matters: the command may finish the screen or fetch winners before the
                // counts and countdown update; a duration of 0 or less starts no countdown.
                handleGameCommand(cmd);
                updatePeopleCount(bgNum, num);

                if (duration > 0) {
                    startCountdown(duration);
                }
            }
        });
    }

    @Override
    public void onQuestionReceived(final Question question) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showQuestion(question);
            }
        });
    }

    @Override
    public void onResultReceived(final AnswerResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Result drawing depends on the flags set by the most recent onStateChanged.
                showResult(result);
            }
        });
    }

    @Override
    public void onTimeTick(final int state, final int recover) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Updates the recovery count and may open the time dialog when the state is 0.
                updateRecoverState(state, recover);
            }
        });
    }

    @Override
    public void onStateChanged(final int info, final int recover, final boolean canRecover, final boolean isCorrect) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyState(info, recover, canRecover, isCorrect);
            }
        });
    }

    @Override
    public void onGameEnded(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The success value is not used; ending either way fetches winners, once.
                fetchWinners();
            }
        });
    }

    /**
     * Command 0 closes the screen only after winners were requested, command 2 requests them, and
     * every other value is ignored.
     */
    private void handleGameCommand(int cmd) {
        switch (cmd) {
        case 0:
            if (resultRequested) {
                finish();
            }
            break;
        case 1:
            break;
        case 2:
            fetchWinners();
            break;
        default:
            break;
        }
    }

    private void playSound(int soundId) {
        // Full volume on both channels, priority 0, no loop and normal rate, so each sound plays
        // once.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    private ObjectAnimator iconRotateAnimator;

    /**
     * Background music is paused for the start video and resumed in its completion listener; the
     * raw resource is addressed by a URI built from the package name and resource id.
     */
    private void playStartVideo() {
        AppUtils.hideKeyboard(this);
        bgPlayer.pause();
        videoView.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.INVISIBLE);
        answerRecyclerView.setVisibility(View.INVISIBLE);
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.answer_start_video;
        videoView.setVideoURI(Uri.parse(uri));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                commentLayout.setVisibility(View.VISIBLE);
                answerRecyclerView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                bgPlayer.start();
            }
        });
        videoView.start();
    }

    /**
     * Unlike the start video, this one leaves the background music running and only restores the
     * chat panel when it completes.
     */
    private void playLastWinVideo() {
        AppUtils.hideKeyboard(this);
        videoView.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.INVISIBLE);
        answerRecyclerView.setVisibility(View.INVISIBLE);
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.answer_reday_win_last_video;
        videoView.setVideoURI(Uri.parse(uri));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                videoView.setVisibility(View.INVISIBLE);
                commentLayout.setVisibility(View.VISIBLE);
                answerRecyclerView.setVisibility(View.VISIBLE);
            }
        });
        videoView.start();
    }

    /**
     * View references filled by bindViews; they stay null until onCreate has run.
     */
    ImageView stateImage;
    LinearLayout questionTextLayout;
    FrameLayout gameHelpLayout;
    CountDownView countDownView;
    AutoBottomRecyclerView answerRecyclerView;
    TenCountDownView secondProgressView;
    ImageView gameOverImage;
    TextView currentPeopleNumText;
    TextView bgPeopleNumText;
    TextView questionNumText;
    TextView questionText;
    AnswerView answerOne;
    AnswerView answerTwo;
    AnswerView answerThree;
    RelativeLayout questionLayout;
    TextView desQuestionText;
    LinearLayout winUserLayout;
    LinearLayout bgPeopleLayout;
    TextView winUserText;
    RecyclerView winRecyclerView;
    FrameLayout contentLayout;
    ImageView iconPlayView;
    FrameLayout iconPlayLayout;
    TextView questionDesContent;
    LinearLayout desLayout;
    EditText commentEdit;
    LinearLayout sendButtonLayout;
    Button sendButton;
    LinearLayout commentLayout;
    FullVideoView videoView;
    Banner banner;
    LinearLayout backLayout;
    TextView recoverNumText;
    LinearLayout recoverLayout;
    RelativeLayout toolLayout;
}
