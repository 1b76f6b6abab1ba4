/*
 * Lists subscription plans, one item_plan row each. Each row binds a radio button with the plan's
 * title and checked flag, the plan's description, and a status label picked from the plan's flags.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.email.writer.R;

import java.util.ArrayList;

import model.PlanItem;

/** The subscription screen's plans: title, description, whether checked, and purchased, expired or recommended. */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanHolder> {
    public final Context context;
    public final ArrayList<PlanItem> items;
    public final PlanClickListener listener;

    /** The screen's listener for the plan rows; it declares no callbacks. */
    public interface PlanClickListener {
    }

    public PlanAdapter(Context context, ArrayList<PlanItem> items, PlanClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public static class PlanHolder extends RecyclerView.ViewHolder {
        public final RadioButton titleView;
        public final TextView descriptionView, statusView;

        public PlanHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.rbPlanTitle);
            descriptionView = view.findViewById(R.id.txtPlanDescription);
            statusView = view.findViewById(R.id.txtPlanStatus);
        }
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanHolder(LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(PlanHolder holder, int position) {
        PlanItem plan = items.get(position);
        holder.titleView.setText(plan.title);
        // The checked state is set from the model on every bind, because a recycled row would
        // otherwise keep another plan's check.
        holder.titleView.setChecked(plan.checked);
        holder.descriptionView.setText(plan.description);
        // Purchased wins over recommended. Purchased and expired gives label_expired, and
        // purchased alone gives label_purchased. A recommended plan that isn't purchased gives
        // label_recommended, and anything else gives 0, which means no label here.
        int status = plan.purchased ? (plan.expired ? R.string.label_expired : R.string.label_purchased)
                : plan.recommended ? R.string.label_recommended : 0;
        holder.statusView.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        // The text is cleared as well as hidden, so no old label stays on a recycled row.
        holder.statusView.setText(status == 0 ? "" : context.getString(status));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
