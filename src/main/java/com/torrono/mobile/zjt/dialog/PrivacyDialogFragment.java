/*
 * Shows a full-screen consent dialog that cannot be cancelled; its text links three agreement
 * pages, and its two buttons report the choice to an OnActionListener. onCreateView builds the
 * text and wires the buttons. addLink turns each bracketed title into a clickable span that opens
 * its page in WebActivity. onStart, onViewCreated and getTheme size and style the window. The
 * buttons only forward the choice; nothing in this class dismisses the dialog.
 */
package com.torrono.mobile.zjt.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.web.WebActivity;

public class PrivacyDialogFragment extends DialogFragment {
    private static final String TAG = "PrivacyDialogFragment";

    public interface OnActionListener {
        void onAgree();
        void onDisagree();
    }

    /**
     * Set this before the dialog shows. If it is null the buttons do nothing, and because back and
     * outside taps are disabled, the dialog then stays open.
     */
    private OnActionListener listener;

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false); // 不可取消
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_policy, container, false);
        TextView tvContent = view.findViewById(R.id.tv_content);
        Button btnAgree = view.findViewById(R.id.btn_agree);
        Button btnDisagree = view.findViewById(R.id.btn_disagree);
        
        SpannableString span = new SpannableString(
                "感谢您的下载和使用\n\n" +
                "我们非常重视您的个人信息及隐私保护，我们将依据" +
                "《刻后学用户服务协议》《刻后学用户隐私政策》和《儿童用户隐私政策》" +
                "帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的权利，" +
                "在您使用刻后学APP服务之前，请您仔细阅读。"
        );

        // Each keyword must match the text above exactly, brackets included, or addLink quietly
        // adds no link.
        addLink(span, "《刻后学用户服务协议》", "https://cdn.app.example/mobile/agreement/index.html#/e-book?code=userService");
        addLink(span, "《刻后学用户隐私政策》", "https://cdn.app.example/mobile/agreement/index.html#/e-book?code=privacy");
        addLink(span, "《儿童用户隐私政策》", "https://cdn.app.example/mobile/agreement/index.html#/e-book?code=childPrivacy");

        tvContent.setText(span);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the links would draw but not respond.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        btnAgree.setOnClickListener(v -> {
            if (listener != null) listener.onAgree();
        });

        btnDisagree.setOnClickListener(v -> {
            if (listener != null) listener.onDisagree();
        });

        return view;
    }

    private void addLink(SpannableString span, String keyword, String url) {
        // Only the first occurrence is linked. For example, a 10-character keyword found at index
        // 40 gets the span [40, 50), since end is exclusive.
        int start = span.toString().indexOf(keyword);
        if (start >= 0) {
            int end = start + keyword.length();
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The host activity is looked up when the link is clicked, not when the span
                    // is built.
                    WebActivity.start(getActivity(), url, keyword);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#36bafd")); // 蓝色
                    // Overrides the default link look by setting a custom colour and removing the
                    // underline.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The dialog window exists by onStart. Stretching it to match parent both ways,
            // together with the full-screen theme, makes the dialog cover the screen.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImmersionBar();
    }

    private void initImmersionBar() {
        // Makes the status and navigation bars transparent with dark status-bar icons, so the
        // layout shows beneath them.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .transparentNavigationBar()
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public int getTheme() {
        // DialogFragment reads this when it creates the dialog, so the full-screen style applies
        // from the start.
        return R.style.FullScreenDialogTheme;
    }
}
