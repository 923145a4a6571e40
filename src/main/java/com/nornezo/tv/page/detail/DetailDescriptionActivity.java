/*
 * Shows a text dialog built entirely from intent extras: title, updateRules, showType, desAcotr,
 * desDirector and description. The four middle fields are hidden when their extra is missing or
 * empty, while title and description keep the layout's own text in that case. The description gets
 * eight leading spaces as a first-line indent.
 */
package com.nornezo.tv.page.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.w.router.annotation.Route;
import com.nornezo.tv.R;
import com.nornezo.tv.page.BaseActivity;

@Route("Description")
public class DetailDescriptionActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detail_descroption);

        Intent intent = getIntent();
        //标题
        TextView descriptionTextView = (TextView)  this.findViewById(R.id.title);
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            descriptionTextView.setText(title);
        }

        TextView updateRules = (TextView)  this.findViewById(R.id.updateRules);
        String updateRulesString = intent.getStringExtra("updateRules");
        if (!TextUtils.isEmpty(updateRulesString)) {
            updateRules.setText(updateRulesString);
        } else {
            // GONE rather than INVISIBLE, so an empty row takes no space in the dialog.
            updateRules.setVisibility(View.GONE);
        }


        TextView showType = (TextView)  this.findViewById(R.id.showType);
        String showTypeString = intent.getStringExtra("showType");
        if (!TextUtils.isEmpty(showTypeString)) {
            showType.setText(showTypeString);
        } else {
            showType.setVisibility(View.GONE);
        }

        // The extra key is spelled "desAcotr", unlike "desDirector" below; a sender using any
        // other spelling leaves the actor line hidden.
        TextView desAcotr = (TextView)  this.findViewById(R.id.desAcotr);
        String actorString = intent.getStringExtra("desAcotr");
        if (!TextUtils.isEmpty(actorString)) {
            desAcotr.setText(actorString);
        } else {
            desAcotr.setVisibility(View.GONE);
        }

        TextView desDirecotr = (TextView)  this.findViewById(R.id.desDirector);
        String directorString = intent.getStringExtra("desDirector");
        if (!TextUtils.isEmpty(directorString)) {
            desDirecotr.setText(directorString);
        } else {
            desDirecotr.setVisibility(View.GONE);
        }

        TextView descriptionView = (TextView)  this.findViewById(R.id.description);
        String description = intent.getStringExtra("description");
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText("        " + description);
        }

    }
}
