/*
 * Turns the form's rows into callbacks: each FieldHolder listens to its own EditText and sends
 * focus and taps on rows below PICKED_FIELDS to FieldActionListener, and text edits on later rows
 * to EditableTextListener. The adapter shares two pieces of state with its holders. editTextMap is
 * filled by onBindViewHolder so callers can read inputs by position. expandedArrow is set by
 * onFocusChange just before it calls setExpanded(true), and a caller closing the picker calls
 * setExpanded(false) to turn the arrow back and forget it. Both listeners are optional; while one
 * is unset, its events are dropped.
 */
package app.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeto.lps_client_patriarch.R;
import com.almeto.mod.ModStudentBind;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The add-student form: one row per field. Rows 0 to 5 are picked from a popup (gaining focus or a tap
 * reports the row through FieldActionListener); the last row, the student's name, is typed.
 */
public class FieldListAdapter extends RecyclerView.Adapter<FieldListAdapter.FieldHolder> {
    /**
     * Positions 0 to 5 count as picked rows and position 6 onward as typed rows, in
     * getItemViewType and in every holder check.
     */
    private static final int PICKED_FIELDS = 6;
    private final Context context;
    private final ArrayList<ModStudentBind> items;
    /**
     * Entries appear only as rows are bound, so a position whose row has never been bound has no
     * entry.
     */
    private final HashMap<Integer, EditText> editTextMap = new HashMap<>();
    private FieldActionListener fieldActionListener;
    private EditableTextListener editableTextListener;
    /**
     * The arrow of the row whose picker was opened by focus; turned while that picker shows.
     */
    private ImageView expandedArrow;

    public FieldListAdapter(Context context, ArrayList<ModStudentBind> items) {
        this.context = context;
        this.items = items;
    }

    public void setFieldActionListener(FieldActionListener fieldActionListener) {
        this.fieldActionListener = fieldActionListener;
    }

    public void setEditableTextListener(EditableTextListener editableTextListener) {
        this.editableTextListener = editableTextListener;
    }

    /**
     * Turns the remembered arrow to 90 degrees or back to 0. Collapsing also drops the reference,
     * so a later setExpanded(true) does nothing until another picked row gains focus.
     */
    public void setExpanded(boolean expanded) {
        if (expandedArrow != null) {
            expandedArrow.setRotation(expanded ? 90f : 0f);
        }
        if (!expanded) {
            expandedArrow = null;
        }
    }

    /**
     * The row inputs keyed by row position.
     */
    public HashMap<Integer, EditText> getEditTextMap() {
        return editTextMap;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 5 gives type 0 and position 6 gives type 1, which
        // onCreateViewHolder uses to choose the row setup.
        return position < PICKED_FIELDS ? 0 : 1;
    }

    @Override
    public FieldHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bind_field, parent, false);
        FieldHolder holder = new FieldHolder(view);
        if (viewType == 0) {
            // Picked rows take focus and taps but no typing.
            holder.input.setKeyListener(null);
            // With no key listener but still focusable, the field can still gain focus and fire
            // onFocusChange, which opens the picker, while keys type nothing.
            holder.input.setFocusable(true);
            holder.input.setFocusableInTouchMode(true);
            holder.input.setClickable(true);
        } else {
            // Typed rows never reach FieldActionListener, so their arrow is hidden.
            holder.arrow.setVisibility(View.INVISIBLE);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final FieldHolder holder, int position) {
        ModStudentBind item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.input.setHint(item.getHint());
        // The holder's listeners read this stored position, not getAdapterPosition, both to tell
        // picked rows from typed rows and to report the row.
        holder.position = position;
        editTextMap.put(position, holder.input);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * An inner class, so its listeners read the adapter's listener fields and expandedArrow
     * directly.
     */
    class FieldHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher {
        final TextView title;
        final EditText input;
        final ImageView arrow;
        int position;

        FieldHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.field_title);
            input = itemView.findViewById(R.id.field_input);
            arrow = itemView.findViewById(R.id.field_arrow);
            input.setOnFocusChangeListener(this);
            input.setOnClickListener(this);
            input.addTextChangedListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus loss, typed rows and an unset listener are ignored; only a picked row gaining
            // focus records its arrow, turns it, and reports with hasFocus true.
            if (!hasFocus || position >= PICKED_FIELDS || fieldActionListener == null) {
                return;
            }
            expandedArrow = arrow;
            setExpanded(true);
            fieldActionListener.onFieldAction(input, position, arrow, true);
        }

        @Override
        public void onClick(View v) {
            // A tap reports with hasFocus false and, unlike focus, leaves expandedArrow and the
            // arrow's rotation alone.
            if (position >= PICKED_FIELDS || fieldActionListener == null) {
                return;
            }
            fieldActionListener.onFieldAction(input, position, arrow, false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only typed rows forward their text; text set in code on a picked row also reaches
            // this watcher and is dropped here.
            if (position >= PICKED_FIELDS && editableTextListener != null) {
                editableTextListener.onTextEdited(s);
            }
        }
    }

    public interface FieldActionListener {
        void onFieldAction(EditText input, int position, ImageView arrow, boolean hasFocus);
    }

    public interface EditableTextListener {
        void onTextEdited(Editable s);
    }
}
