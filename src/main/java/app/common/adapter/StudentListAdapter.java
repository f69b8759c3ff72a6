/*
 * Shows each found student's name, school and area in a row and sends row taps to
 * OnItemClickListener with the row view and the student's index. The index is the position given
 * to onBindViewHolder, which the click listener captures when the row is bound. A null list shows
 * no rows.
 */
package app.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almeto.lps_client_patriarch.R;
import com.almeto.mod.ModBindStudentInfo;

import java.util.ArrayList;

import app.launcher.contract.OnItemClickListener;

/**
 * The students found for a verified guardian phone. A tap on a row reports the row view and the
 * student's index in the list.
 */
public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.StudentHolder> {
    private final Context context;
    private final ArrayList<ModBindStudentInfo> students;
    private OnItemClickListener onItemClickListener;

    public StudentListAdapter(Context context, ArrayList<ModBindStudentInfo> students) {
        this.context = context;
        this.students = students;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public StudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentHolder(LayoutInflater.from(context).inflate(R.layout.item_bind_student, parent, false));
    }

    @Override
    public void onBindViewHolder(final StudentHolder holder, final int position) {
        ModBindStudentInfo student = students.get(position);
        holder.name.setText(student.getStudentName());
        holder.school.setText(student.getSchoolName());
        holder.area.setText(student.getAreaName());
        // The captured position is right while the list stays unchanged; a later rebind, such as
        // after notifyDataSetChanged, sets a new listener with the new position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so onBindViewHolder is never called.
        return students == null ? 0 : students.size();
    }

    static class StudentHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView school;
        final TextView area;

        StudentHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.student_name);
            school = itemView.findViewById(R.id.student_school);
            area = itemView.findViewById(R.id.student_area);
        }
    }
}
