/*
 * Binds loan installments to rows of the quick-pay proceed screen, each showing installment
 * number, due date, payment amount and a coloured priority strip. Rows are reused through a
 * ViewHolder kept in the view tag, so each visual property set for one due flag is reset in the
 * other branch. The due flag string is parsed as an integer: 2 gives a blue strip, a selected and
 * disabled checkbox and bold text; 1 gives a yellow strip; any other value hides the strip.
 */
package com.britenex.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dealer.britenex.R;
import com.britenex.app.activity.MainActivity;
import com.britenex.app.fragment.quickpay.QuickPayProceedPayFragment;
import com.britenex.app.model.LoanContractItemList;
import com.britenex.app.utils.TextNumberUtil;

import java.util.ArrayList;


public class InstallmentsAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to the list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<LoanContractItemList> listCategory;
    private LayoutInflater layoutInflater;
    private MainActivity activity;


    public InstallmentsAdapter(final QuickPayProceedPayFragment fragment, ArrayList<LoanContractItemList> listCategory) {
        this.listCategory = listCategory;
        // The fragment's activity must be a MainActivity, or this cast throws ClassCastException.
        activity = (MainActivity) fragment.getActivityApp();
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return listCategory.size();
    }

    @Override
    public Object getItem(int position) {
        return listCategory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.quickpay_proceed_layout_child, null);
            holder = new ViewHolder();
            holder.checkboxInstallmentItem = (CheckBox) convertView.findViewById(R.id.quickpay_proceed_child_btn_check);
            holder.txtInstallmet = (TextView) convertView.findViewById(R.id.quickpay_proceed_child_installment);
            holder.txtDueDate = (TextView) convertView.findViewById(R.id.quickpay_proceed_child_due_date);
            holder.txtPayment = (TextView) convertView.findViewById(R.id.quickpay_proceed_child_payment);
            holder.priority = convertView.findViewById(R.id.proceed_pay_color_code_priority);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // a recycled row is bound again to this position's installment
        holder.txtInstallmet.setText(listCategory.get(position).getInstallmentNumber());
        holder.txtDueDate.setText(listCategory.get(position).getDueDate());
        // The payment string goes through TextNumberUtil.parseNumber with a null first argument,
        // and the returned value is shown via String.valueOf.
        holder.txtPayment.setText(String.valueOf(TextNumberUtil.parseNumber(null, listCategory.get(position).getPayment())));

        setColorCodes(position, holder.priority);

        setSelectedMustPay(position, holder);

        // Alternating stripes: rows 0, 2, 4 are white, rows 1, 3, 5 use gray_6.
        if(position % 2 == 0){
            convertView.setBackgroundResource(R.color.white);
        }else {
            convertView.setBackgroundResource(R.color.gray_6);
        }

        return convertView;
    }

    /**
     * A due flag that is not a decimal integer makes Integer.parseInt throw NumberFormatException.
     */
    private void setColorCodes(int position, View view){
        if(view != null && listCategory != null && listCategory.get(position) !=null){
            // Made visible first because a recycled row may have hidden the strip for its previous
            // item.
            view.setVisibility(View.VISIBLE);
            if (Integer.parseInt(listCategory.get(position).getDueFlag()) == 2) {
                view.setBackgroundColor(activity.getResources().getColor(R.color.blue));
            } else if (Integer.parseInt(listCategory.get(position).getDueFlag()) == 1) {
                view.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
            } else {
                view.setVisibility(View.INVISIBLE);

            }
        }

    }

    /**
     * Uses setSelected, the view's selected state, rather than setChecked; a flag of 2 locks the
     * row as must-pay.
     */
    private void setSelectedMustPay(int position, ViewHolder holder) {
        if (holder.checkboxInstallmentItem != null && Integer.parseInt(listCategory.get(position).getDueFlag()) == 2) {

            holder.checkboxInstallmentItem.setSelected(true);
            holder.checkboxInstallmentItem.setEnabled(false);

            // findViewById on a view whose own id matches returns that view, so these are the
            // holder's text views made bold.
            TextView txtInst = (TextView) holder.txtInstallmet.findViewById(R.id.quickpay_proceed_child_installment);
            txtInst.setTypeface(null, Typeface.BOLD);
            TextView txtDue = (TextView) holder.txtDueDate.findViewById(R.id.quickpay_proceed_child_due_date);
            txtDue.setTypeface(null, Typeface.BOLD);
            TextView txtPay = (TextView) holder.txtPayment.findViewById(R.id.quickpay_proceed_child_payment);
            txtPay.setTypeface(null, Typeface.BOLD);
        } else if (holder.checkboxInstallmentItem != null) {
            holder.checkboxInstallmentItem.setSelected(false);
            holder.checkboxInstallmentItem.setEnabled(true);
            holder.txtInstallmet.setTypeface(null, Typeface.NORMAL);
            holder.txtDueDate.setTypeface(null, Typeface.NORMAL);
            holder.txtPayment.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Caches the row's child views after the first findViewById calls so rebinding skips the
     * lookups.
     */
    static class ViewHolder {
        CheckBox checkboxInstallmentItem;
        TextView txtInstallmet;
        TextView txtDueDate;
        TextView txtPayment;
        View priority;
    }
}
