/*
 * A dialog fragment that shows the agreement text and reports accept or decline to the host
 * MainActivity. Once the view exists, the user-agreement and privacy-policy phrases are turned
 * into HTML anchors with hrefs "agreement" and "privacy". After parsing, their URLSpans are
 * swapped for LinkSpans whose clicks pass the href to MainActivity.showPrivacy. When the host is
 * not a MainActivity, the buttons and links have no effect. onStart makes the dialog window's
 * background transparent.
 */
package us.renbenix.april.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import us.renbenix.april.MainActivity;
import us.renbenix.april_collage.R;

public class AgreementDialogFragment extends DialogFragment {

	private TextView contentView;

	private void setAgreementAccepted(boolean accepted){
		FragmentActivity activity = getActivity();
		if(activity == null){
			return;
		}
		// Any other host gets no result, and the dialog stays as it is.
		if(activity instanceof MainActivity){
			((MainActivity) activity).onAgreementResult(accepted);
		}
	}

	private void bindAgreementText(){
		String text = getResources().getString(R.string.agreement_dialog_content);
		boolean linked = false;

		// 处理用户协议
		if(text.contains("用户协议")){
			text = text.replace("用户协议", "<a href='agreement' style='color:#FB72A0'>用户协议</a>");
			linked = true;
		}else if(text.contains("用戶協議")){
			text = text.replace("用戶協議", "<a href='agreement' style='color:#FB72A0'>用戶協議</a>");
			linked = true;
		}

		// 处理隐私政策
		if(text.contains("隐私政策")) {
			text = text.replace("隐私政策", "<a href='privacy' style='color:#FB72A0'>隐私政策</a>");
			linked = true;
		}else if(text.contains("隱私政策")){
			text = text.replace("隱私政策", "<a href='privacy' style='color:#FB72A0'>隱私政策</a>");
			linked = true;
		}

		// With neither phrase present, the string is shown as plain text, without HTML parsing or
		// link handling.
		if(!linked){
			contentView.setText(text);
			return;
		}

		Spannable sp = (Spannable) Html.fromHtml(text);
		contentView.setText(sp);
		// Without LinkMovementMethod, taps on the clickable spans would not reach their onClick.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence html = contentView.getText();
		if (html instanceof Spannable) {
			// Span offsets are read from the parsed text; they still fit the builder because it
			// copies the same characters.
			URLSpan[] spans = sp.getSpans(0, html.length(), URLSpan.class);
			SpannableStringBuilder builder = new SpannableStringBuilder(html);
			// clearSpans drops every span, including the URLSpans, which would otherwise treat the
			// hrefs as real URLs when tapped.
			builder.clearSpans();
			for (URLSpan span : spans) {
				int start = sp.getSpanStart(span);
				int end = sp.getSpanEnd(span);
				// Exclusive on both ends, so text inserted at a link's edges does not become part
				// of the link.
				int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
				LinkSpan clickable = new LinkSpan(span.getURL());
				builder.setSpan(clickable, start, end, flags);
			}
			contentView.setText(builder);
		}
	}

	/**
	 * An inner, non-static class, so onClick can reach the fragment's getActivity to forward the
	 * stored href.
	 */
	class LinkSpan extends ClickableSpan {

		private String url;

		private LinkSpan(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			FragmentActivity activity = getActivity();
			if(activity instanceof MainActivity){
				((MainActivity) activity).showPrivacy(url);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getDialog().getWindow();
		// A ColorDrawable with colour 0 is fully transparent, so only the inflated layout's own
		// background shows.
		ColorDrawable drawable = new ColorDrawable(0);
		window.setBackgroundDrawable(drawable);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The content id comes from a different package's R class than the button ids.
		contentView = (TextView) view.findViewById(us.renbenix.advsdk.R.id.text_content);
		view.findViewById(R.id.btn_yes).setOnClickListener(this::onAgreeClicked);
		view.findViewById(R.id.btn_no).setOnClickListener(this::onDisagreeClicked);
		// This must follow the findViewById above, because bindAgreementText writes into
		// contentView.
		bindAgreementText();
	}

	private void onAgreeClicked(View view){
		setAgreementAccepted(true);
	}

	private void onDisagreeClicked(View view){
		setAgreementAccepted(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_agreement_dialog, container, false);
	}
}
