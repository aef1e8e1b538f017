/*
 * Backs a ListView of search results from a list of Data_Audio: each row inflates row_search and
 * shows the audio's name as title and getArtName as subtitle. The list is held by reference, so
 * its current size and entries decide what appears. An ImageLoader is taken from the
 * App_Controller singleton when the adapter is built and asked for again on a draw if it is still
 * null.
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

import methods.Data_Audio;

public class CLV_search_adapter extends BaseAdapter {
    Context context;
    ArrayList<Data_Audio> allit;
    String title,subt;

    public CLV_search_adapter(Context context, ArrayList<Data_Audio> alld){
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

        // The field initializer runs before the constructor body, so this branch runs only if
        // App_Controller returned null then.
        if(imageLoader == null)

            imageLoader = App_Controller.getInstance().getImageLoader();

        if(convertView==null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled convertView keeps its inflated views and only gets new text below.
            convertView = inflater.inflate(R.layout.row_search, parent, false);
        }
        //Assign View to Holder
        vholder holder= new vholder();

        holder.title=(TextView) convertView.findViewById(R.id.txt_title);
        holder.subtitle=(TextView) convertView.findViewById(R.id.txt_subtitle);

        // A new holder is built and tagged on every call, so both text views are looked up again
        // even for recycled rows.
        convertView.setTag(holder);
        holder.title.setText(allit.get(position).getName());
        holder.subtitle.setText(allit.get(position).getArtName());

        return convertView;
    }


    private class vholder
    {
        TextView title,subtitle;


    }

    ImageLoader imageLoader = App_Controller.getInstance().getImageLoader();

} //End Class Adapter
