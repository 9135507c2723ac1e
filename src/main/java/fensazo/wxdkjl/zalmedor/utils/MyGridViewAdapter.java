/*
 * Binds a list of AppInfoBean entries to grid cells in a RecyclerView, inflating
 * zalmedor_main_gv_item once per holder and refilling its views on each bind. Entries with appType
 * 0 show their own drawable and getName text, while any other type loads getBig_image through
 * Glide and shows getTitle. The adapter reads whatever list it currently holds, and update swaps
 * that reference and redraws every cell.
 */
package fensazo.wxdkjl.zalmedor.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import fensazo.wxdkjl.R;
import fensazo.wxdkjl.widgets.LabelView;

public class MyGridViewAdapter extends RecyclerView.Adapter<MyGridViewAdapter.MyViewHolder>{
    Context mContext;
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder always read the list
     * most recently passed to the constructor or to update.
     */
    List<AppInfoBean> mList;
    public MyGridViewAdapter(Context context, List<AppInfoBean> list) {
        this.mContext = context;
        this.mList = list;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attach false gives the cell the grid's layout params while leaving
        // it to RecyclerView to add the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.zalmedor_main_gv_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        AppInfoBean appInfoBean = mList.get(position);
        // Type 0 takes icon and label from the bean itself; every other value takes a remote image
        // and the title instead.
        if(appInfoBean.appType==0){
            holder.zalmedor_gv_item_icon.setImageDrawable(appInfoBean.getIcon());
            String name=appInfoBean.getName();
            // Label is hidden with GONE for null, empty or the literal text "null", and set
            // VISIBLE otherwise, because a recycled holder keeps the visibility left by its
            // previous item.
            if(name == null || name.equals("") || name.equals("null")){
                holder.zalmedor_gv_name.setVisibility(View.GONE);
            }else{
                holder.zalmedor_gv_name.setVisibility(View.VISIBLE);
                holder.zalmedor_gv_name.setText(name);
            }
            // INVISIBLE rather than GONE, so the badge still holds its space and cells stay the
            // same size.
            holder.zalmedor_gv_item_space_idx.setVisibility(View.INVISIBLE);
        }else{
            Glide.with(mContext).load(appInfoBean.getBig_image()).into(holder.zalmedor_gv_item_icon);
            String name=appInfoBean.getTitle();
            if(name == null || name.equals("") || name.equals("null")){
                holder.zalmedor_gv_name.setVisibility(View.GONE);
            }else{
                holder.zalmedor_gv_name.setVisibility(View.VISIBLE);
                holder.zalmedor_gv_name.setText(name);
            }
            // getUrl() must be non-null here, since contains is called on it directly; the badge
            // shows only when the URL contains "loadtype".
            if(appInfoBean.getUrl().contains("loadtype")){
                holder.zalmedor_gv_item_space_idx.setVisibility(View.VISIBLE);
            }else{
                holder.zalmedor_gv_item_space_idx.setVisibility(View.INVISIBLE);
            }

        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the cell's views by id once, so binding does no lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout zalmedor_gv_item_icon_pa;
        TextView zalmedor_gv_name;
        ImageView zalmedor_gv_item_icon;
        LabelView zalmedor_gv_item_space_idx;
        public MyViewHolder(View view) {
            super(view);
            zalmedor_gv_item_icon_pa=(RelativeLayout)view.findViewById(R.id.zalmedor_gv_item_icon_pa);
            zalmedor_gv_name=(TextView)view.findViewById(R.id.zalmedor_gv_name);
            zalmedor_gv_item_icon=(ImageView)view.findViewById(R.id.zalmedor_gv_item_icon);
            zalmedor_gv_item_space_idx=(LabelView)view.findViewById(R.id.zalmedor_gv_item_space_idx);
        }
    }

    /**
     * Replaces the list and calls notifyDataSetChanged, which rebinds every visible cell without
     * per-item animations.
     */
    public void update(List<AppInfoBean> appInfoBeanList){
        this.mList = appInfoBeanList;
        notifyDataSetChanged();
    }
}
