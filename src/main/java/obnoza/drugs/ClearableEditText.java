/*
 * Compound view that inflates an edit field and a clear button into itself and wires them
 * together: the button empties the field, and a text watcher toggles the button's visibility.
 */
package obnoza.drugs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class ClearableEditText extends RelativeLayout{
	LayoutInflater inflater = null;

	EditText input;
	Button clearButton;

	/**
	 * This constructor inflates nothing, so input and clearButton stay null and no listeners are
	 * set.
	 */
	public ClearableEditText(Context context) { 
		super(context);
	}

	public ClearableEditText(Context context, AttributeSet attrs){
		super(context, attrs);

		inflater = (LayoutInflater)
		getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.clearable_edit_text, this, true);

		input = (EditText)findViewById(R.id.clearable_edit);
		clearButton = (Button)findViewById(R.id.clearable_button_clear);
		// Starts hidden because the watcher reacts only to later text changes.
		clearButton.setVisibility(View.INVISIBLE);

		setupClearButton();
		setupTextWatcher();
	}

	void setupClearButton(){
		clearButton.setOnClickListener(new ClearTextListener(this));
	}

	void setupTextWatcher(){

		input.addTextChangedListener(new ClearButtonTextWatcher(this));
	}

}
