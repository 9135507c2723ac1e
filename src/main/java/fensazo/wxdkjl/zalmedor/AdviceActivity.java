/*
 * Feedback screen: the back icon closes it, and confirm() accepts text of ten or more characters,
 * shows a thank-you toast and closes, while shorter text only shows a toast asking for at least
 * ten characters.
 */
package fensazo.wxdkjl.zalmedor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import fensazo.wxdkjl.R;

public class AdviceActivity extends AppCompatActivity {


    ImageView advice_back;
    EditText advice_et;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        advice_back= (ImageView) findViewById(R.id.advice_back);
        advice_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        advice_et= (EditText) findViewById(R.id.advice_et);
    }

    /**
     * Counts raw characters with spaces included, so ten spaces pass. The text is not sent or
     * stored by this code and is dropped on finish.
     */
    public void confirm(View view){
        if( advice_et.getText().length()>=10){
            Toast.makeText(this, "提交成功，感谢您的建议",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            Toast.makeText(this, "10字以上才可以提交哦~",Toast.LENGTH_SHORT).show();
        }
    }
}
