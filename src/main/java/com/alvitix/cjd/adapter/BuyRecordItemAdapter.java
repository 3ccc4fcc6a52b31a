/*
 * Binds fee-set purchase records to rows showing the package name, creation time, total and
 * remaining counts and validity period, one row per list element with its position as id. The
 * record's isValid string then restyles the row. "0" and "2" grey all eight text views, replace
 * the period with a status word and hide its caption, while "1" turns them black. Views are
 * inflated once per row and cached in a holder kept in the tag.
 */
package com.alvitix.cjd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.FeesetRecord;

import java.util.List;

/**
 * BuyRecordItemAdapter.购买记录的购买子项的adapter
 * 
 */
public class BuyRecordItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list reference itself, read on each getCount and getView call.
	 */
	private List<FeesetRecord> list;

	public BuyRecordItemAdapter(Context context, List<FeesetRecord> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Lint's colour-resource warning is silenced; the colours here are resolved through
	 * getResources().getColor before being set.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and has its eight text views looked up; a recycled row
		// returns the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_account_buy_record, null);
			viewHolder = new ViewHolder();
			viewHolder.tvFeesetName = (TextView) convertView
					.findViewById(R.id.tv_feeset_name);
			viewHolder.tvCreateTime = (TextView) convertView
					.findViewById(R.id.tv_create_time);
			viewHolder.tvReportNumber = (TextView) convertView
					.findViewById(R.id.tv_report_number);
			viewHolder.tvResidueNumber = (TextView) convertView
					.findViewById(R.id.tv_residue_number);
			viewHolder.tvDueTime = (TextView) convertView
					.findViewById(R.id.tv_due_time);
			viewHolder.tvReportNumberName = (TextView) convertView
					.findViewById(R.id.tv_report_number_name);
			viewHolder.tvResidueNumberName = (TextView) convertView
					.findViewById(R.id.tv_residue_number_name);
			viewHolder.tvDueTimeName = (TextView) convertView
					.findViewById(R.id.tv_due_time_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String feesetName = list.get(position).getFeesetName();
		String crtTime = list.get(position).getCrtTime();
		String totalNum = list.get(position).getTotalNum();
		String balanceNum = list.get(position).getBalanceNum();
		String validPeriod = list.get(position).getValidPeriod();
		String isValid = list.get(position).getIsValid();
		viewHolder.tvFeesetName.setText(feesetName);
		viewHolder.tvCreateTime.setText(crtTime);
		viewHolder.tvReportNumber.setText(totalNum);
		viewHolder.tvResidueNumber.setText(balanceNum);
		// The period is written first, and the "0" and "2" branches below overwrite it with a
		// status word.
		viewHolder.tvDueTime.setText(validPeriod);

		// Comparing against the literal keeps a null isValid from throwing. Null or any unlisted
		// value skips all three branches, so a recycled row keeps its previous colours and texts.
		if ("0".equals(isValid)) {
			viewHolder.tvFeesetName.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			viewHolder.tvCreateTime.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			viewHolder.tvReportNumber.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			viewHolder.tvResidueNumber.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			viewHolder.tvDueTime.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			viewHolder.tvReportNumberName.setTextColor(convertView
					.getResources().getColor(R.color.report_record));
			viewHolder.tvResidueNumberName.setTextColor(convertView
					.getResources().getColor(R.color.report_record));
			viewHolder.tvDueTimeName.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			// "已过期" means expired; the caption is hidden and the status is centred in its place.
			viewHolder.tvDueTime.setText("已过期");
			viewHolder.tvDueTimeName.setVisibility(View.GONE);
			viewHolder.tvDueTime.setGravity(Gravity.CENTER);
		} else if ("2".equals(isValid)) {
			viewHolder.tvFeesetName.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			viewHolder.tvCreateTime.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			viewHolder.tvReportNumber.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			viewHolder.tvResidueNumber.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			viewHolder.tvDueTime.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			viewHolder.tvReportNumberName.setTextColor(convertView
					.getResources().getColor(R.color.report_record));
			viewHolder.tvResidueNumberName.setTextColor(convertView
					.getResources().getColor(R.color.report_record));
			viewHolder.tvDueTimeName.setTextColor(convertView.getResources()
					.getColor(R.color.report_record));
			// Same grey styling as "0", but the status reads "已失效", meaning no longer valid.
			viewHolder.tvDueTime.setText("已失效");
			viewHolder.tvDueTimeName.setVisibility(View.GONE);
			viewHolder.tvDueTime.setGravity(Gravity.CENTER);

		} else if ("1".equals(isValid)) {
			// This branch restores black colours only; the caption's visibility and the period's
			// gravity stay as the recycled row last had them.
			viewHolder.tvFeesetName.setTextColor(convertView.getResources()
					.getColor(R.color.black));
			viewHolder.tvCreateTime.setTextColor(convertView.getResources()
					.getColor(R.color.black));
			viewHolder.tvReportNumber.setTextColor(convertView.getResources()
					.getColor(R.color.black));
			viewHolder.tvResidueNumber.setTextColor(convertView.getResources()
					.getColor(R.color.black));
			viewHolder.tvDueTime.setTextColor(convertView.getResources()
					.getColor(R.color.black));
			viewHolder.tvReportNumberName.setTextColor(convertView
					.getResources().getColor(R.color.black));
			viewHolder.tvResidueNumberName.setTextColor(convertView
					.getResources().getColor(R.color.black));
			viewHolder.tvDueTimeName.setTextColor(convertView.getResources()
					.getColor(R.color.black));
		}

		return convertView;
	}

	/**
	 * Caches the row's value and label views so the lookups run once per inflated row.
	 */
	private class ViewHolder {

		TextView tvFeesetName;// 套餐名字

		TextView tvCreateTime;// 创建时间

		TextView tvReportNumber;// 套餐总数

		TextView tvResidueNumber;// 套餐剩余数

		TextView tvDueTime;// 有效期时间

		/**
		 * Label view paired with the total count, recoloured with its value.
		 */
		TextView tvReportNumberName;

		/**
		 * Label view paired with the remaining count.
		 */
		TextView tvResidueNumberName;

		/**
		 * Label view paired with the validity period, hidden in the "0" and "2" states.
		 */
		TextView tvDueTimeName;
	}
}
