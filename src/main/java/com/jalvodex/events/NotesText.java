/*
 * Builds its form in code, a multi-line text field above a Save button, and writes only when Save
 * is tapped. Saving opens the user's database, adds one note row for the page, closes the
 * database, confirms with a toast and ends the screen; leaving with Back saves nothing.
 */
package com.jalvodex.events;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/** Writes a new note on the page in extra "pageID" and saves it into the user's database. */
public class NotesText extends Activity {
	EditText note;
	Button save;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		note = new EditText(this);
		note.setHint("Note");
		note.setMinLines(6);
		save = new Button(this);
		save.setText("Save");
		LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.addView(note);
		lay.addView(save);
		setContentView(lay);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DataBaseHelperChecklist myDbHelperCheckList = new DataBaseHelperChecklist(NotesText.this, getSharedPreferences("releaseInfo", MODE_PRIVATE).getString("dataPath", ""));
				myDbHelperCheckList.openDataBase();
				// pageID arrives as a string extra and is parsed here; an empty note is saved as
				// well.
				myDbHelperCheckList.insertNote(Integer.parseInt(getIntent().getStringExtra("pageID")), note.getText().toString());
				myDbHelperCheckList.close();
				Toast.makeText(NotesText.this, "Note saved.", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
