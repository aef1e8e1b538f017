/*
 * Backs a ListView of menu rows: each row inflates menu_item, shows the Data_Menu entry's title in
 * the Cocon typeface and its drawable as the icon, and shades rows in turn. The list passed in is
 * held by reference, so the row count and content follow whatever it holds when the list view
 * asks. The font is loaded once in the constructor and reused by every row.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetra.me.R;

import java.util.ArrayList;

import methods.Data_Menu;
import methods.gmc;

public class CLV_menu extends BaseAdapter {
    Context context;
    ArrayList<Data_Menu> allit;
    String title, subt;
    Typeface Cocon;

    public CLV_menu(Context context, ArrayList<Data_Menu> alld) {
        this.context = context;
        allit = alld;
        // Loaded from assets once per adapter, not per row; gmc.fontCoconNextTTF must name an
        // existing asset or Typeface.createFromAsset throws.
        Cocon = Typeface.createFromAsset(context.getAssets(), gmc.fontCoconNextTTF);
    }

    @Override
    public int getCount() {
        return allit.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the Data_Menu at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only a fresh row is inflated, with attachToRoot false so the ListView adds it; a
            // recycled convertView skips this and is rebound below.
            convertView = inflater.inflate(R.layout.menu_item, parent, false);
        }
        //Assign View to Holder
        vholder holder = new vholder();

        holder.title = (TextView) convertView.findViewById(R.id.txt_menu_title);
        holder.img_ic = (ImageView) convertView.findViewById(R.id.img_icon);
        holder.llv_cont = (LinearLayout) convertView.findViewById(R.id.llv_cont);
        convertView.setTag(holder);
        holder.title.setText(allit.get(position).getTitle());
        holder.title.setTypeface(Cocon);
        holder.img_ic.setImageDrawable(allit.get(position).getImgDr());
        // Even positions get gray_01 and odd ones white, e.g. rows 0 and 2 gray, 1 and 3 white;
        // both branches set a colour so a recycled row never keeps its old shade.
        if (position % 2 == 0) {
            holder.llv_cont.setBackgroundColor(context.getResources().getColor(R.color.gray_01));
        } else {
            holder.llv_cont.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    private class vholder {
        TextView title;
        ImageView img_ic;
        LinearLayout llv_cont;

    }


} //End Class Adapter
