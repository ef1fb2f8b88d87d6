/*
 * A help dialog that shows the text passed to newInstance in its single text view. The value goes
 * through the arguments bundle, onCreate reads it back, and onStart displays it.
 */
package ute.example.csaladikoltssegvetes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class HelpDialogFragment extends DialogFragment {
    public static final String TAG = "kep";

    Context mContext;
    TextView textView6_1;
    String ProgramUtvonala = "";

    public HelpDialogFragment() {
    }

    static HelpDialogFragment newInstance(String ProgramUtvonala) {
        HelpDialogFragment f = new HelpDialogFragment();

        Bundle args = new Bundle();
        args.putString("programUtvonala", ProgramUtvonala);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        // getArguments() is only non-null when the fragment was made by newInstance.
        this.ProgramUtvonala = getArguments().getString("programUtvonala");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().setTitle("Segítség");
        View rootView = inflater.inflate(R.layout.help, container, false);
        return rootView;
    }

    @Override
    public void onStart() {

        mContext = this.getActivity();
        textView6_1 = getView().findViewById(R.id.textView6_1);

        // The text is set again on every onStart, so it always shows the argument value.
        textView6_1.setText(ProgramUtvonala);

        super.onStart();
    }

}
