/*
 * Runs a looping reveal animation in a full-width dialog anchored at the bottom of the screen, and
 * sends five reward buttons and a detail button to child dialogs. show() posts START_ANIMATION
 * through a handler that holds the dialog only weakly, and that handler calls revealFab, which
 * moves fabButton through four AnimatorPaths one after another. The paths are built in
 * onWindowFocusChanged from points measured off the pivots of two line views, so focus must arrive
 * before the first message fires. When a round ends, the background plays a frame animation, the
 * button hides and, while the dialog is still showing, the next round is posted. dismiss stops the
 * frame animation, the animator set and any pending message.
 */
package com.cn.melritia.dialog.wishingTree;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StyleRes;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.cn.welnetec.entity.GoalPoint;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.util.animatorPath.AnimatorPath;
import com.cn.melritia.util.animatorPath.PathEvaluator;
import com.cn.melritia.util.animatorPath.PathPoint;
import com.cn.bravatix.util.YUnitUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DialogWishingTree extends DialogBase {
    private View lineView;
    private View lineView2;
    private Button fabButton;
    private ImageView backgroundImage;
    private DialogWishingTreeDetail detailDialog;
    private DialogWishingTreeExchange exchangeDialog;
    /**
     * Anchor points for the four flight segments, read by index in buildAnimationPaths, which
     * needs at least 4, 5, 4 and 3 entries in these lists. After the screen offsets are applied
     * they become translation values for fabButton.
     */
    private ArrayList<GoalPoint> firstPoints = new ArrayList<>();
    private ArrayList<GoalPoint> secondPoints = new ArrayList<>();
    private ArrayList<GoalPoint> thirdPoints = new ArrayList<>();
    private ArrayList<GoalPoint> fourthPoints = new ArrayList<>();
    /**
     * The four built paths, kept in play order at indices 0 to 3; playFabAnimation reads them by
     * those indices.
     */
    private ArrayList<AnimatorPath> animationPaths = new ArrayList<>();
    /**
     * Frame animation placed on backgroundImage at the end of each round. It stays null until the
     * first round ends, which is why every stop call checks for null.
     */
    public AnimationDrawable animationDrawable = null;
    /**
     * Screen width (first) and height (second) in pixels, used for the window width and for the
     * path offsets.
     */
    private Pair<Integer, Integer> screenSize;
    private Context context;
    private AnimatorPath firstPath, secondPath, thirdPath, fourthPath;
    /**
     * Delivers START_ANIMATION, the only message value that handleMessage acts on.
     */
    private MyHandler handler;
    public static final int START_ANIMATION = 100;
    /**
     * The current round's animator set, replaced on every round and kept so dismiss can cancel it.
     */
    private AnimatorSet animatorSet;

    public DialogWishingTree(Context context, @StyleRes int theme) {
        super(context, theme);
        this.context = context;
        // The resolution is read before setupWindow, because the window width is taken from it.
        screenSize = ScreenResolution.getResolution(this.context);
        // The handler must exist before show() can be called, since show() posts to it.
        handler = new MyHandler(this);

        // setupWindow sets the content view, so it must run before bindViews looks views up with
        // findViewById.
        setupWindow();
        bindViews();
    }

    /**
     * 配置dialog参数
     */
    private void setupWindow() {
        setContentView(R.layout.dialog_wishing_tree);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setGravity(Gravity.BOTTOM);

        // Full screen width; the height follows the content.
        params.width = screenSize.first;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        lineView = findViewById(R.id.wishing_tree_line);
        lineView2 = findViewById(R.id.wishing_tree_line2);
        fabButton = (Button) this.findViewById(R.id.wishing_tree_move);
        ImageView detailBtn = (ImageView) findViewById(R.id.wishing_tree_detail_btn);
        Button goTravel = (Button) findViewById(R.id.wishing_tree_goTravel);
        Button rawMonkey = (Button) findViewById(R.id.wishing_tree_rawMonkey);
        Button playTogether = (Button) findViewById(R.id.wishing_tree_playTogether);
        Button seeSunRise = (Button) findViewById(R.id.wishing_tree_seeSunRise);
        Button heiHeiHei = (Button) findViewById(R.id.wishing_tree_heiHeiHei);
        backgroundImage = (ImageView) findViewById(R.id.light_point_image_bg);
        backgroundImage.setImageBitmap(loadBitmap(R.drawable.wishing_tree_bg));

        // All seven listeners point at this dialog's onClick, which dispatches by view id. The
        // fab's id falls through to the default case.
        fabButton.setOnClickListener(this);
        detailBtn.setOnClickListener(this);
        goTravel.setOnClickListener(this);
        rawMonkey.setOnClickListener(this);
        playTogether.setOnClickListener(this);
        seeSunRise.setOnClickListener(this);
        heiHeiHei.setOnClickListener(this);
    }


    @Override
    public void show() {
        super.show();
        // The first round starts 500 ms after show. revealFab reads animationPaths, so the paths
        // built when focus arrives must already exist by then.
        handler.sendEmptyMessageDelayed(START_ANIMATION, 500);
    }

    /**
     * 布局完成
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
         // Every anchor takes x from lineView2's pivot and y from lineView's pivot, plus fixed
         // offsets passed through YUnitUtil.dipToPx. Points are inserted at explicit indices 0, 1,
         // 2 and so on.
         YLogUtil.logD2Tag("racoon", lineView2.getPivotX(), lineView2.getPivotY(), lineView.getPivotX(), lineView.getPivotY());
        // 1
        firstPoints.add(0, new GoalPoint(lineView2.getPivotX(), lineView.getPivotY() + YUnitUtil.dipToPx(getContext(), 94)));
        firstPoints.add(1, new GoalPoint(lineView2.getPivotX() + YUnitUtil.dipToPx(getContext(), 47), lineView.getPivotY() + YUnitUtil.dipToPx(getContext(), 82)));
        firstPoints.add(2, new GoalPoint(lineView2.getPivotX() + YUnitUtil.dipToPx(getContext(), 82), lineView.getPivotY() + YUnitUtil.dipToPx(getContext(), 66)));
        firstPoints.add(3, new GoalPoint(lineView2.getPivotX() + YUnitUtil.dipToPx(getContext(), 77), lineView.getPivotY() + YUnitUtil.dipToPx(getContext(), 36)));
        // 2
        secondPoints.add(0, new GoalPoint(lineView2.getPivotX() - YUnitUtil.dipToPx(getContext(), 82), lineView.getPivotY() + YUnitUtil.dipToPx(getContext(), 30)));
        secondPoints.add(1, new GoalPoint(lineView2.getPivotX() - YUnitUtil.dipToPx(getContext(), 43), lineView.getPivotY() + YUnitUtil.dipToPx(getContext(), 11)));
        secondPoints.add(2, new GoalPoint(lineView2.getPivotX(), lineView.getPivotY() + YUnitUtil.dipToPx(getContext(), 3)));
        secondPoints.add(3, new GoalPoint(lineView2.getPivotX() + YUnitUtil.dipToPx(getContext(), 45), lineView.getPivotY() - YUnitUtil.dipToPx(getContext(), 2)));
        secondPoints.add(4, new GoalPoint(lineView2.getPivotX() + YUnitUtil.dipToPx(getContext(), 60), lineView.getPivotY() - YUnitUtil.dipToPx(getContext(), 33)));
        // 3
        thirdPoints.add(0, new GoalPoint(lineView2.getPivotX() - YUnitUtil.dipToPx(getContext(), 47), lineView.getPivotY() - YUnitUtil.dipToPx(getContext(), 42)));
        thirdPoints.add(1, new GoalPoint(lineView2.getPivotX() - YUnitUtil.dipToPx(getContext(), 10), lineView.getPivotY() - YUnitUtil.dipToPx(getContext(), 53)));
        thirdPoints.add(2, new GoalPoint(lineView2.getPivotX() + YUnitUtil.dipToPx(getContext(), 27), lineView.getPivotY() - YUnitUtil.dipToPx(getContext(), 63)));
        thirdPoints.add(3, new GoalPoint(lineView2.getPivotX() + YUnitUtil.dipToPx(getContext(), 31), lineView.getPivotY() - YUnitUtil.dipToPx(getContext(), 89)));
        // 4
        fourthPoints.add(0, new GoalPoint(lineView2.getPivotX() - YUnitUtil.dipToPx(getContext(), 22), lineView.getPivotY() - YUnitUtil.dipToPx(getContext(), 107)));
        fourthPoints.add(1, new GoalPoint(lineView2.getPivotX() - YUnitUtil.dipToPx(getContext(), 8), lineView.getPivotY() - YUnitUtil.dipToPx(getContext(), 136)));
        fourthPoints.add(2, new GoalPoint(lineView2.getPivotX(), lineView.getPivotY() - YUnitUtil.dipToPx(getContext(), 141)));

        // The paths are rebuilt from these lists each time focus changes.
        buildAnimationPaths();
    }

    /**
     * 创建动画路径
     */
    private void buildAnimationPaths() {
        // Every anchor is shifted left by width/18 and up by height/32. On a 1080 x 1920 screen
        // that is 60 px each way, so an anchor at (300, 500) becomes (240, 440).
        firstPath = new AnimatorPath();
        // #这里的参数自己用来调位置
        firstPath.moveTo(firstPoints.get(0).x - screenSize.first / 18.0F, firstPoints.get(0).y - screenSize.second / 32.0F);
        firstPath.lineTo(firstPoints.get(1).x - screenSize.first / 18.0F, firstPoints.get(1).y - screenSize.second / 32.0F);
        firstPath.lineTo(firstPoints.get(2).x - screenSize.first / 18.0F, firstPoints.get(2).y - screenSize.second / 32.0F);
        // The first path is two straight legs and then one quadratic curve to point 3. The curve's
        // control point sits width/72 to the right of point 2 and height/16.7 above point 1,
        // before the shared offset.
        firstPath.quadTo(firstPoints.get(2).x + screenSize.first / 72.0F, firstPoints.get(1).y - screenSize.second / 16.7F, firstPoints.get(3).x - screenSize.first / 18.0F, firstPoints.get(3).y - screenSize.second / 32.0F);
        animationPaths.add(0, firstPath);

        secondPath = new AnimatorPath();
        secondPath.moveTo(secondPoints.get(0).x - screenSize.first / 18.0F, secondPoints.get(0).y - screenSize.second / 32.0F);
        // The second path curves from point 0 to point 1 with its control point straight above
        // point 0 (height/24 up). It then takes straight legs to points 2 and 3 and a final curve
        // to point 4.
        secondPath.quadTo(secondPoints.get(0).x - screenSize.first / 18.0F, secondPoints.get(0).y - screenSize.second / 24.0F, secondPoints.get(1).x - screenSize.first / 18.0F, secondPoints.get(1).y - screenSize.second / 32.0F);
        secondPath.lineTo(secondPoints.get(2).x - screenSize.first / 18.0F, secondPoints.get(2).y - screenSize.second / 32.0F);
        secondPath.lineTo(secondPoints.get(3).x - screenSize.first / 18.0F, secondPoints.get(3).y - screenSize.second / 32.0F);
        secondPath.quadTo(secondPoints.get(3).x + screenSize.first / 18.0F, secondPoints.get(3).y - screenSize.second / 21.3F, secondPoints.get(4).x - screenSize.first / 18.0F, secondPoints.get(4).y - screenSize.second / 32.0F);
        animationPaths.add(1, secondPath);

        thirdPath = new AnimatorPath();
        thirdPath.moveTo(thirdPoints.get(0).x - screenSize.first / 18.0F, thirdPoints.get(0).y - screenSize.second / 32.0F);
        // The third and fourth paths follow the same pattern of curves and lines. Their control
        // points use the other divisors shown, such as width/27 and width/8, and height/27.4 and
        // height/21.3.
        thirdPath.quadTo(thirdPoints.get(0).x - screenSize.first / 18.0F, thirdPoints.get(0).y - screenSize.second / 27.4F, thirdPoints.get(1).x - screenSize.first / 18.0F, thirdPoints.get(1).y - screenSize.second / 32.0F);
        thirdPath.lineTo(thirdPoints.get(2).x - screenSize.first / 18.0F, thirdPoints.get(2).y - screenSize.second / 32.0F);
        thirdPath.quadTo(thirdPoints.get(2).x + screenSize.first / 27.0F, thirdPoints.get(2).y - screenSize.second / 21.3F, thirdPoints.get(3).x - screenSize.first / 18.0F, thirdPoints.get(3).y - screenSize.second / 32.0F);
        animationPaths.add(2, thirdPath);

        fourthPath = new AnimatorPath();
        fourthPath.moveTo(fourthPoints.get(0).x - screenSize.first / 18.0F, fourthPoints.get(0).y - screenSize.second / 32.0F);
        // The fourth path has only three anchors: one curve and then one straight leg.
        fourthPath.quadTo(fourthPoints.get(0).x - screenSize.first / 8.0F, fourthPoints.get(0).y - screenSize.second / 21.3F, fourthPoints.get(1).x - screenSize.first / 18.0F, fourthPoints.get(1).y - screenSize.second / 32.0F);
        fourthPath.lineTo(fourthPoints.get(2).x - screenSize.first / 18.0F, fourthPoints.get(2).y - screenSize.second / 32.0F);
        animationPaths.add(3, fourthPath);
    }

    /**
     * fab动画
     *
     * @param view
     * @param property
     * @param path
     */
    private void playFabAnimation(View view, String property, ArrayList<AnimatorPath> path) {
        // The property name "fab" makes each ObjectAnimator call this dialog's setFab(PathPoint)
        // by reflection. PathEvaluator interpolates across the path's recorded points, and the
        // target is always this dialog.
        ObjectAnimator objectAnimator = ObjectAnimator.ofObject(this, property, new PathEvaluator(), path.get(0).getPoints().toArray());
        objectAnimator.setDuration(1200);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofObject(this, property, new PathEvaluator(), path.get(1).getPoints().toArray());
        objectAnimator2.setDuration(1500);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofObject(this, property, new PathEvaluator(), path.get(2).getPoints().toArray());
        objectAnimator4.setDuration(1000);
        ObjectAnimator objectAnimator6 = ObjectAnimator.ofObject(this, property, new PathEvaluator(), path.get(3).getPoints().toArray());
        objectAnimator6.setDuration(800);
        ValueAnimator radiusAnimation = ValueAnimator.ofFloat(0, 1).setDuration(1000);

        // Timing trace: segment 1 runs from 0 to 1200 ms. Segment 2 waits for both segment 1 and a
        // 1700 ms delay, so it runs from 1700 to 3200. Segment 3 waits for 3200 and 3650, so it
        // runs from 3650 to 4650. Segment 4 waits for 4650 and 4500, so it runs from 4650 to 5450.
        animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator).before(objectAnimator2);
        animatorSet.play(objectAnimator2).before(objectAnimator4).after(1700);
        animatorSet.play(objectAnimator4).before(objectAnimator6).after((long) (1700 + 500 + 1450));
        animatorSet.play(objectAnimator6).after(4500L);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A new round stops the frame animation that the previous round left running.
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A fresh AnimationDrawable is built each round with four frames of 100, 200, 300
                // and 400 ms, starting and ending on the base background. One cycle takes 1000 ms
                // and repeats until it is stopped.
                animationDrawable = new AnimationDrawable();
                animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.wishing_tree_bg), 100);
                animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.wishing_tree_bg1), 200);
                animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.wishing_tree_bg2), 300);
                animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.wishing_tree_bg), 400);
                backgroundImage.setImageDrawable(animationDrawable);
                animationDrawable.start();
                fabButton.setVisibility(View.GONE);
                // The isShowing check is what ends the loop after dismiss; otherwise the next
                // round starts 700 ms later through the handler.
                if (isShowing()) {
                    handler.sendEmptyMessageDelayed(START_ANIMATION, 700);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * fab
     *
     * @param point
     */
    public void setFab(PathPoint point) {
        // The animators call this on every frame. The point is applied as a translation, so its
        // coordinates are offsets from the button's layout position.
        fabButton.setTranslationX(point.x);
        fabButton.setTranslationY(point.y);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wishing_tree_detail_btn:
                // The detail dialog is created once, on the first click, and reused after that.
                if (detailDialog == null) {
                    detailDialog = new DialogWishingTreeDetail(getContext(), R.style.Theme_dialog);
                }
                detailDialog.show();
                break;
            case R.id.wishing_tree_goTravel:
                // The five buttons map to gift types 1 to 5, which
                // DialogWishingTreeExchange.setGiftType turns into label text.
                showExchange(1);
                break;
            case R.id.wishing_tree_rawMonkey:
                showExchange(2);
                break;
            case R.id.wishing_tree_playTogether:
                showExchange(3);
                break;
            case R.id.wishing_tree_seeSunRise:
                showExchange(4);
                break;
            case R.id.wishing_tree_heiHeiHei:
                showExchange(5);
                break;

            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // super.dismiss runs first, so isShowing() is already false when cancelling the set fires
        // onAnimationEnd, and no new round is posted. Removing all handler messages drops any
        // round still waiting.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void showExchange(int tag) {
        // The exchange dialog is reused, so setGiftType runs on every show and replaces the
        // previous type and label.
        if (exchangeDialog == null) {
            exchangeDialog = new DialogWishingTreeExchange(context, R.style.Theme_dialog);
        }
        exchangeDialog.setGiftType(tag);
        exchangeDialog.show();
    }

    /**
     * Holds the dialog only through a WeakReference, so a delayed message does not keep it
     * reachable. Messages that arrive after the dialog has been collected are ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<DialogWishingTree> treeRef;

        public MyHandler(DialogWishingTree tree) {
            treeRef = new WeakReference<>(tree);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogWishingTree dialogTree = treeRef.get();
            if (dialogTree == null) {
                return;
            }
            switch (msg.what) {
                case START_ANIMATION:
                    dialogTree.revealFab();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Shows the button again, since each round hides it at the end, and starts a new sequence. It
     * is called only from the handler.
     */
    private void revealFab() {
         YLogUtil.logD2Tag("racoon", "收到handler");
        fabButton.setVisibility(View.VISIBLE);
        playFabAnimation(fabButton, "fab", animationPaths);
    }
}
