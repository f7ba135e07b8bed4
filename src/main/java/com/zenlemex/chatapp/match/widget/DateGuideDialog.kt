/*
 * Shows a one-time guide over an Activity. The first show() runs onCreate, which inflates the
 * guide layout, binds four views, makes the container dismiss on tap and records the guide as
 * shown in AccountManager. show() then fades in the guide views, animates the hand and schedules
 * an auto-dismiss on a main-looper Handler. dismiss() clears that Handler first, so the timer
 * never runs after a tap has already closed the dialog.
 */
package com.zenlemex.chatapp.match.widget

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.annotation.NonNull
import com.github.florent37.viewanimator.ViewAnimator
import com.gj.basemodule.account.AccountManager
import com.gj.basemodule.ui.dialog.BaseDialog
import com.tianmeng.lianai.R

class DateGuideDialog(@NonNull context: Activity) : BaseDialog(context, R.style.notitleDialog) {

    private lateinit var container: View
    
    private lateinit var arrows: View
    
    private lateinit var hand: View
    
    private lateinit var hint: View

    private val handler = Handler(Looper.getMainLooper())
    
    companion object {
        // In milliseconds: 5000 ms is five seconds after show().
        private const val DISMISS_DELAY = 5000L
        
        /**
         * 检查是否应该显示引导
         */
        fun shouldShow(context: Context): Boolean {
            // The context argument is unused; the answer comes only from the flag that markAsShown
            // sets.
            return AccountManager.getInstance().needShowDateGuide()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_date_guide)
        initViews()
        initClickListener()
        // Recorded when the dialog is first created, so the guide counts as seen even if it is
        // closed at once.
        markAsShown()
    }

    private fun initViews() {
        container = findViewById(R.id.rl_guide_container)
        arrows = findViewById(R.id.iv_arrows)
        hand = findViewById(R.id.iv_hand)
        hint = findViewById(R.id.tv_guide_hint)
    }

    private fun initClickListener() {
        container.setOnClickListener {
            dismiss()
        }
    }

    private fun markAsShown() {
        AccountManager.getInstance().setDateGuideShown(true)
    }

    override fun show() {
        super.show()
        // Runs after super.show() because that first show triggers onCreate, which fills the
        // lateinit views that the animation reads.
        startAnimation()
        // 5秒后自动消失
        handler.postDelayed({ dismiss() }, DISMISS_DELAY)
    }

    private fun startAnimation() {
        // 箭头、手势和提示文字渐变显示，随后手势上下移动
        ViewAnimator.animate(arrows, hand, hint)
            .alpha(0f, 1f).duration(500L)
            .thenAnimate(hand)
            .translationY(0f, -50f).repeatCount(5).duration(1000L)
            .start()
    }

    override fun dismiss() {
        // A null token removes every pending callback, including the delayed dismiss.
        handler.removeCallbacksAndMessages(null)
        super.dismiss()
    }
}
