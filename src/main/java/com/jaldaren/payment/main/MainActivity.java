/*
 * Shows a menu of screens in a list; tapping an entry starts the activity whose class name the
 * entry holds, and the button opens another copy of this screen.
 */
package com.jaldaren.payment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.jaldaren.payment.main.adapter.MainMenuAdapter;
import com.jaldaren.payment.main.model.MenuModel;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private MainMenuAdapter menuAdapter;
    private List<MenuModel> list;
    @BindView(R.id.listView)
    public ListView listView;
    @BindView(R.id.btn)
    public Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout(R.layout.activity_main,this);
    }

    @Override
    public void initData() {
        // Each entry pairs a label with a fully qualified class name, which must match a real
        // activity class or the tap only shows an error toast.
        list = new ArrayList<MenuModel>();
        MenuModel model = new MenuModel("WebViewActivity", "com.jaldaren.payment.main.webh5.WebviewActivity");
        list.add(model);
        model = new MenuModel("PdfActivity", "com.jaldaren.payment.main.PdfActivity");
        list.add(model);


        menuAdapter = new MainMenuAdapter(this, list);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(this);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent targets MainActivity itself, so a new instance of this screen is
                // started on top of the current one.
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        MenuModel item = (MenuModel) adapterView.getItemAtPosition(position);
        try {
            // The class is looked up by name only when tapped, so a misspelled name still compiles
            // and surfaces here as ClassNotFoundException, shown as a short toast.
            Class activityClass = Class.forName(item.getValue());
            Intent intent = new Intent(mContext, activityClass);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

}
