/*
 * Shows a button for choosing a ringtone and reports the chosen URI to the host, which must
 * implement RingtonePickedListener. The current URI arrives as the "ringtone_uri" argument in
 * onCreate. RingtoneButtonClickListener handles the button's click. A result for request code 1 is
 * forwarded to the listener.
 */
package app.alarm.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.norlatia.englishwithjenniferalarm.R;

public class RingtonePickerFragment extends Fragment {
    public RingtonePickedListener listener;
    public Uri ringtoneUri;

    public static interface RingtonePickedListener {
        void onRingtoneUriPicked(Uri uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ( getArguments() != null ) {
            ringtoneUri = getArguments().getParcelable("ringtone_uri");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled here, without checking the result code; an absent intent
        // produces no callback, and other codes go to super.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // The URI is read from the ringtone picker's standard picked-URI extra.
                    Uri pickedUri = (Uri) data.getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
                    listener.onRingtoneUriPicked(pickedUri);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host without the callback interface throws, so listener is set whenever
        // the fragment is attached.
        if (context instanceof RingtonePickedListener) {
            listener = (RingtonePickedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                  final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_ringtone_picker, container, false);

        final Button pickBtn = (Button) root.findViewById(R.id.ringtone_picker_btn);
        pickBtn.setOnClickListener(new RingtoneButtonClickListener(this));

        return root;
    }
}
