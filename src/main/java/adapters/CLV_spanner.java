/*
 * Adapts a list of Data_Operator for a spinner: each row inflates row_spinner and shows the
 * operator's name and its country in two text views. Row count follows the size of the list passed
 * in, which is held by reference. getItem and getItemId both return the position, so a selection
 * yields an index into that list rather than the Data_Operator.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selvetra.me.App_Controller;
import com.selvetra.me.R;

import java.util.ArrayList;

import methods.Data_Operator;

public class CLV_spanner extends BaseAdapter {
    Context context;
    ArrayList<Data_Operator> allit;


    public CLV_spanner(Context context, ArrayList<Data_Operator> alld){
        this.context=context;
        allit=alld;
    }

    @Override
    public int getCount() {
        return allit.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Null only if App_Controller gave no loader when the field initializer ran before the
        // constructor; it is requested again here.
        if(imageLoader == null)

            imageLoader = App_Controller.getInstance().getImageLoader();

        if(convertView==null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_spinner, parent, false);
        }
        //Assign View to Holder
        vholder holder= new vholder();

        holder.title=(TextView) convertView.findViewById(R.id.txt_spin);
        holder.txt_co=(TextView) convertView.findViewById(R.id.txt_co);

        // Holder lookups repeat on every call, recycled rows included, before both texts are
        // replaced.
        convertView.setTag(holder);
        holder.title.setText(allit.get(position).getName());
        holder.txt_co.setText(allit.get(position).getCountry());

        return convertView;
    }


    private class vholder
    {
        TextView title,txt_co;

    }

    ImageLoader imageLoader = App_Controller.getInstance().getImageLoader();

} //End Class Adapter
