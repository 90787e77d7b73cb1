package app.handlers;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import de.alratia.osmlocator.base.R;

import emoji.EmojiSupport;
import emojiview.EmojiInitCallback;

/**
 * Text watcher for the search field icon and for emoji processing.
 */
public final class SearchTextWatcher implements TextWatcher {

	/**
	 * Mode 0 toggles the search/mic icon; mode 1 runs emoji processing. The meaning of view, field
	 * and enabled depends on this mode.
	 */
	public final int mode;
	/**
	 * Icon in mode 0, edit text in mode 1.
	 */
	public final View view;

	/**
	 * Search field in mode 0, emoji init callback in mode 1.
	 */
    public Object field;

	/**
	 * Voice input flag in mode 0, emoji processing flag in mode 1.
	 */
	public boolean enabled;

	/**
	 * Toggles the icon between search and voice input.
	 *
	 * @param i
	 *            the image view to toggle
	 *
	 * @param f
	 *            text view to use
	 *
	 * @param e
	 *            whether voice input is available
	 */
	public SearchTextWatcher(ImageView i, AutoCompleteTextView f, boolean e) {
		mode = 0;
		view = i;
		field = f;
		enabled = e;
	}

	/**
	 * Processes emoji in the given text field.
	 *
	 * @param v
	 *            text field to observe
	 */
	public SearchTextWatcher(EditText v) {
		mode = 1;
		view = v;
		enabled = true;
	}

	/**
	 * Reprocesses the whole text once emoji support has loaded, keeping the selection.
	 * 
	 * @param text
	 *            text field that is currently in use
	 * @param loadState
	 *            emoji load state; only 1 triggers processing
	 */
	public static void refreshEmojiText(EditText text, int loadState) {
		// Only load state 1 processes text. For any other state, or a null or detached field, the
		// call does nothing.
		if (loadState == 1) {
			if (text != null) {
				if (text.isAttachedToWindow()) {
					Editable editable = text.getEditableText();
					// The selection is read before processing so it can be restored afterwards; a
					// negative value means that end of the selection is unset.
					int start = Selection.getSelectionStart(editable);
					int limit = Selection.getSelectionEnd(editable);
					EmojiSupport emojiCompat = EmojiSupport.get();
					emojiCompat.process(editable, 0, editable == null ? 0 : editable.length());
					if (start >= 0 && limit >= 0) {
						Selection.setSelection(editable, start, limit);
					} else if (start >= 0) {
						Selection.setSelection(editable, start);
					} else if (limit >= 0) {
						Selection.setSelection(editable, limit);
					}
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {
		switch (mode) {
		case 0:
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
		switch (mode) {
		case 0:
			break;

		default:
			break;
		}
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		switch (mode) {
		case 0: {
			int resource = R.drawable.ic_action_search;
			// The mic icon appears only when the field is empty and voice input is available.
			if (((EditText) field).getText().length() == 0) {
				if (enabled) {
					resource = R.drawable.ic_action_mic;
				}
			}

			((ImageView) view).setImageResource(resource);
			break;
		}

		default:
			EditText viewToUpdate = (EditText) view;
			int lengthAfter1 = lengthAfter;
			if (!viewToUpdate.isInEditMode()) {
				if (enabled) {
					if (EmojiSupport.instance != null) {
						// Only insertions or replacements of the same length are processed; pure
						// deletions are skipped.
						if (lengthBefore <= lengthAfter) {
							if (text instanceof Spannable) {
								switch (EmojiSupport.get().getLoadState()) {
								case 0:
								case 3:
									EmojiSupport emojiCompat = EmojiSupport.get();
									// The callback is created once and reused, so only one
									// callback instance is ever registered.
									if ((EmojiInitCallback) field == null) {
										field = new EmojiInitCallback(viewToUpdate);
									}
									emojiCompat.registerInitCallback((EmojiInitCallback) field);
									break;

								case 1:
									// Only the newly inserted range from start to start plus
									// lengthAfter is processed.
									EmojiSupport.get().process((Spannable) text, start,
											start + lengthAfter1);
									break;
								}
							}
						}
					}
				}
			}
			break;
		}
	}
}
