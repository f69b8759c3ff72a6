/*
 * Lists the bound students and then one extra add row. The add row sits at position
 * studentCount(): with three students, positions 0 to 2 are student rows, position 3 is the add
 * row, and getItemCount returns 4. With a null or empty list, only the add row shows. Student rows
 * report taps on their right image through OnDeleteClickListener, and the add row reports any tap
 * through OnAddClickListener. setStudents only swaps the list reference, so the caller must notify
 * the adapter before rows change.
 */
package app.common.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeto.lps_client_patriarch.R;
import com.almeto.mod.ModStudent;

import java.util.ArrayList;

/**
 * 已绑定学生列表，最后一行为添加学生
 */
public class StudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view types returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_STUDENT = 0;
    private static final int TYPE_ADD = 1;

    private Activity activity;
    private ArrayList<ModStudent> students;
    private OnAddClickListener onAddClickListener;
    private OnDeleteClickListener onDeleteClickListener;

    public StudentAdapter(Activity activity, ArrayList<ModStudent> students) {
        this.activity = activity;
        this.students = students;
    }

    /**
     * Sends no change notification; the rows stay as they are until the adapter is notified.
     */
    public void setStudents(ArrayList<ModStudent> students) {
        this.students = students;
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * A null list counts as zero students, so getItemViewType and getItemCount agree that position
     * 0 is then the add row.
     */
    private int studentCount() {
        return students == null ? 0 : students.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position right after the last student is the add row; every earlier position is
        // a student.
        return position == studentCount() ? TYPE_ADD : TYPE_STUDENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_ADD) {
            return new AddHolder(inflater.inflate(R.layout.item_student_add, parent, false));
        }
        return new StudentHolder(inflater.inflate(R.layout.item_student, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder class, not the position, picks the branch, so students.get is called only for
        // student rows.
        if (holder instanceof StudentHolder) {
            StudentHolder studentHolder = (StudentHolder) holder;
            ModStudent student = students.get(position);
            studentHolder.leftImg.setImageResource(student.getLeftImgId());
            studentHolder.name.setText(student.getTitle());
            studentHolder.school.setText(student.getSchoolName());
            studentHolder.grade.setText(student.getGrade());
            studentHolder.rightImg.setImageResource(student.getRightImgId());
            studentHolder.rightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteClickListener != null) {
                        // Read at tap time, so the position stays correct after rows above it are
                        // removed; it is -1 for a row that is already gone.
                        onDeleteClickListener.onDeleteClick(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddClickListener != null) {
                        // The view type reported here is always TYPE_ADD, since only AddHolder
                        // reaches this branch.
                        onAddClickListener.onAddClick(v, holder.getAdapterPosition(), holder.getItemViewType());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add row, which is always present.
        return studentCount() + 1;
    }

    static class StudentHolder extends RecyclerView.ViewHolder {
        ImageView leftImg;
        TextView name;
        TextView school;
        TextView grade;
        ImageView rightImg;

        StudentHolder(View itemView) {
            super(itemView);
            leftImg = itemView.findViewById(R.id.student_img_left);
            name = itemView.findViewById(R.id.student_tv_name);
            school = itemView.findViewById(R.id.student_tv_school);
            grade = itemView.findViewById(R.id.student_tv_grade);
            rightImg = itemView.findViewById(R.id.student_img_delete);
        }
    }

    static class AddHolder extends RecyclerView.ViewHolder {
        AddHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnAddClickListener {
        void onAddClick(View view, int position, int viewType);
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(int position);
    }
}
