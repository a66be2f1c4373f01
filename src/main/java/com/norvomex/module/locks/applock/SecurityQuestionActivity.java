/*
 * Screen where the user picks a security question from a string-array resource and types an
 * answer. The spinner listener keeps the chosen position in selectedIndex. Save rejects an empty
 * answer with a toast; otherwise it stores the index and answer through SettingsStore and finishes
 * with RESULT_OK. Back finishes without setting a result.
 */
package com.norvomex.module.locks.applock;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.norvomex.module.locks.R;
import com.norvomex.module.locks.container.SettingsStore;

/** set question **/
public class SecurityQuestionActivity extends AppCompatActivity {


    ImageButton backButton;
    ImageButton saveButton;

    Spinner questionSpinner;
    EditText answerInput;
    /**
     * Position in the question array, not the question text, so reordering that array changes
     * which question a stored index refers to.
     */
    int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ivy_module_popup_secutiry_question);

        this.questionSpinner = (Spinner) findViewById(R.id.ivy_module_popup_spinnerque);
        this.answerInput = (EditText) findViewById(R.id.ivy_module_popup_set_aswer);
        this.backButton = (ImageButton) findViewById(R.id.ivy_module_popup_back);
        this.saveButton = (ImageButton) findViewById(R.id.ivy_module_popup_question_save);


        // Starts at 0 so saving works even before the listener reports a selection.
        selectedIndex = 0;


        loadQuestions();
        listenQuestionSelection();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityQuestionActivity.this.finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String answer = answerInput.getText().toString();


                // check not empty
                if (answer.length() == 0) {
                    Toast.makeText(SecurityQuestionActivity.this, R.string.ivy_module_popup_question_set_ans_empty, Toast.LENGTH_LONG).show();
                    return;
                }




                // Only a non-empty answer reaches here; whitespace-only text still passes the
                // length check.
                SettingsStore.setQuizIndex(selectedIndex);
                SettingsStore.setQuizAnswer(answer);


                SecurityQuestionActivity.this.setResult(RESULT_OK);
                SecurityQuestionActivity.this.finish();


            }
        });


    }

    public void loadQuestions() {

        // load questions
        String[] aQuestions = getResources().getStringArray(R.array.ivy_module_popup_quespinner);
        // The closed spinner uses the module's item layout; the dropdown uses the platform's
        // standard row.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.ivy_module_popup_spinner_item, aQuestions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(adapter);
    }

    public void listenQuestionSelection() {
        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites the index on every selection; onNothingSelected keeps the last value.
                selectedIndex = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


}
