/*
 * A helper activity that picks and crops an image for its caller. As soon as it is created it
 * opens the crop library's activity with guidelines on, over a transparent, centered window. A
 * successful crop is returned to the caller as RESULT_OK with the cropped image's Uri as intent
 * data, and the activity then finishes. Conversations starts it with UPLOAD_PICTURE_MAIN and reads
 * that Uri in its own onActivityResult.
 */
package com.draneria.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class Dialog_Import_Loader extends AppCompatActivity{
	private String click = "";
    Context conInst;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_import_loader);

        conInst = this;
        click = getIntent().getStringExtra("click");
        // Full width, content height, centered and transparent, so the activity shows as a dialog
        // over the caller.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getAttributes().gravity = Gravity.CENTER;
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Opens the crop activity. Its result comes back through onActivityResult with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                Intent returnIntent = new Intent();
                // The Uri goes in the intent's data, where Conversations.onActivityResult reads it
                // with getData.
                returnIntent.setData(resultUri);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
