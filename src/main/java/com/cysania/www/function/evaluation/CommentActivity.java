package com.cysania.www.function.evaluation;

import android.app.Activity;

// The app's comment screen. The album screens only name it as the component of their results.
public class CommentActivity extends Activity {
}
