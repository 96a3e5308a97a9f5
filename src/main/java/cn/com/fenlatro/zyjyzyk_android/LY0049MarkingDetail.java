/*
 * Shows one homework's submissions in three tabs (unchecked, not handed in, checked), each a
 * fragment placed in frameContent through FragmentUtil. The starting tab comes from the hkStatus
 * extra, "0", "1" or "2", read in initData. Each tab button restyles all three buttons, then
 * creates its fragment on the first visit or switches back to the one already made. A child screen
 * returning result code 4 with data removes all three fragments and runs the whole setup again, so
 * every list is rebuilt.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.fragment.LY0049CheckedFragment;
import cn.com.fenlatro.fragment.LY0049NoCheckFragment;
import cn.com.fenlatro.fragment.LY0049NoHandinFragment;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.FragmentUtil;
import cn.com.fenlatro.utils.StringUtil;

public class LY0049MarkingDetail extends BaseActivity implements LY004xConst
{
    private ImageButton mibAddOrEdit = null;
    private ImageButton mibBackOrMenu = null;
    private TextView mtvTitle = null;
    private FragmentUtil mFragmentUtil;
    private Button mbtnChecked = null;
    private Button mbtnNoCheck = null;
    private Button mbtnNoHandin = null;
    private Fragment mCheckedFragment;
    private Fragment mNoCheckFragment;
    private Fragment mNoHandinFragment;
    private String hwId;
    /**
     * Holds the hkStatus extra; only the starting tab uses it, since the buttons pass their own
     * fixed codes.
     */
    private String hwStatus;
    private String hwType;
    private String passPoint;
    private String grpId;
    
    @Override
    public void onIcCreate()
    {
        // Setup runs in a fixed order: views must be found before initData writes to them and
        // opens the first tab, and listeners go on last.
        this.setActivityContentView();
        this.initView();
        this.initData();
        this.setOnClickListener();
    }
    
    @Override
    public void setActivityContentView()         {
        setContentView(R.layout.activity_ly0049_marking_detail);
        
    }
    
    @Override
    public void initView()
    {    
        mbtnNoCheck = (Button)findViewById(R.id.btnNoCheck);
        mbtnNoHandin = (Button)findViewById(R.id.btnNoHandin);
        mbtnChecked = (Button)findViewById(R.id.btnChecked);
        mtvTitle = (TextView)findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton)findViewById(R.id.ibBack);
        mibAddOrEdit = (ImageButton)findViewById(R.id.ibFunction);
        mibAddOrEdit.setVisibility(View.GONE);
    }
    
    @Override
    public void initData()
    {
        // The title is shown once and not kept; the other extras are stored in fields so that tabs
        // opened later can build their fragments.
        String hwTitle = getIntent().getStringExtra("hwTitle");
        hwId =getIntent().getStringExtra("hwId");
        hwStatus = getIntent().getStringExtra("hkStatus");
        hwType = getIntent().getStringExtra("hwType");
        passPoint = getIntent().getStringExtra("passPoint");
        grpId = getIntent().getStringExtra("grpId");
        mtvTitle.setText(hwTitle);
        // A status other than "0", "1" or "2" adds no fragment and leaves the buttons as laid out.
        mFragmentUtil = new FragmentUtil(this, R.id.frameContent);
        if(StringUtil.isEquals(hwStatus, "0"))
        {
            mNoCheckFragment = new LY0049NoCheckFragment(getActivity(), hwId, hwStatus, passPoint, hwType, grpId);
            mFragmentUtil.addFragment(mNoCheckFragment);
            // The chosen tab gets the solid shape with white text, the other two the outlined
            // shape with orange text; onClick repeats this pattern.
            mbtnNoCheck.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnNoCheck.setTextColor(ColorUtil.getColor(this,R.color.white));
            mbtnNoHandin.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnNoHandin.setTextColor(ColorUtil.getColor(this,R.color.orange));
            mbtnChecked.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnChecked.setTextColor(ColorUtil.getColor(this,R.color.orange));
        }
        else if(StringUtil.isEquals(hwStatus, "1"))
        {
            // This fragment takes no pass mark or homework type.
            mNoHandinFragment = new LY0049NoHandinFragment(getActivity(), hwId, hwStatus,grpId);
            mFragmentUtil.addFragment(mNoHandinFragment);
            mbtnNoCheck.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnNoCheck.setTextColor(ColorUtil.getColor(this,R.color.orange));
            mbtnNoHandin.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnNoHandin.setTextColor(ColorUtil.getColor(this,R.color.white));
            mbtnChecked.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnChecked.setTextColor(ColorUtil.getColor(this,R.color.orange));
        }
        else if(StringUtil.isEquals(hwStatus, "2"))
        {
            mCheckedFragment = new LY0049CheckedFragment(getActivity(), hwId, hwStatus, passPoint, hwType, grpId);
            mFragmentUtil.addFragment(mCheckedFragment);
            mbtnNoCheck.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnNoCheck.setTextColor(ColorUtil.getColor(this,R.color.orange));
            mbtnNoHandin.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnNoHandin.setTextColor(ColorUtil.getColor(this,R.color.orange));
            mbtnChecked.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnChecked.setTextColor(ColorUtil.getColor(this,R.color.white));
        }

    }
    
    @Override
    public void setOnClickListener()
    {
        mbtnNoCheck.setOnClickListener(this);
        mbtnNoHandin.setOnClickListener(this);
        mbtnChecked.setOnClickListener(this);
        mibBackOrMenu.setOnClickListener(this);
    }
    
    @Override
    // 结果码为4时重新加载画面
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Results without a data Intent are ignored, whatever their code.
        if (data != null) 
        {
            switch (resultCode) 
            {
                case 4:
                    // Removes every tab's fragment, so each tab makes its list again on its next visit.
                    mFragmentUtil.removeFragment(mNoCheckFragment);
                    mFragmentUtil.removeFragment(mNoHandinFragment);
                    mFragmentUtil.removeFragment(mCheckedFragment);
                    // With the fields null, onClick builds new fragments instead of switching to
                    // removed ones.
                    mNoCheckFragment = mNoHandinFragment = mCheckedFragment = null;
                    // Re-running setup re-inflates the layout, so views are looked up again and
                    // listeners reattached. initData reads the unchanged extras and so reopens the
                    // starting tab, not the last one shown.
                    setActivityContentView();
                    initView();
                    initData();
                    setOnClickListener();
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ibBack:
            onBackPressed();
            break;
        case R.id.btnChecked:
            mbtnNoCheck.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnNoCheck.setTextColor(ColorUtil.getColor(this,R.color.orange));
            mbtnNoHandin.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnNoHandin.setTextColor(ColorUtil.getColor(this,R.color.orange));
            mbtnChecked.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnChecked.setTextColor(ColorUtil.getColor(this,R.color.white));
            // The first visit creates the fragment with a fixed status "2"; later visits switch to
            // the one kept in the field.
            if(mCheckedFragment == null)
            {
                mCheckedFragment = new LY0049CheckedFragment(getActivity(), hwId, "2", passPoint, hwType, grpId);
                mFragmentUtil.addFragment(mCheckedFragment);
            }
            else
            {
                mFragmentUtil.switchFragment(mCheckedFragment);
            }
            break;
        case R.id.btnNoCheck:
            mbtnNoCheck.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnNoCheck.setTextColor(ColorUtil.getColor(this,R.color.white));
            mbtnNoHandin.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnNoHandin.setTextColor(ColorUtil.getColor(this,R.color.orange));
            mbtnChecked.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnChecked.setTextColor(ColorUtil.getColor(this,R.color.orange));
            if(mNoCheckFragment == null)
            {
                // Status "0" here matches the code the list screen sends for this tab.
                mNoCheckFragment = new LY0049NoCheckFragment(getActivity(), hwId, "0", passPoint, hwType, grpId);
                mFragmentUtil.addFragment(mNoCheckFragment);
            }
            else
            {
                mFragmentUtil.switchFragment(mNoCheckFragment);
            }
            break;
        case R.id.btnNoHandin:
            mbtnNoCheck.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnNoCheck.setTextColor(ColorUtil.getColor(this,R.color.orange));
            mbtnNoHandin.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnNoHandin.setTextColor(ColorUtil.getColor(this,R.color.white));
            mbtnChecked.setBackground(getResources().getDrawable(R.drawable.tab_btn_orange_label_shape));
            mbtnChecked.setTextColor(ColorUtil.getColor(this,R.color.orange));
            if(mNoHandinFragment == null)
            {
                // Status "1" with only the homework and group ids, as in initData.
                mNoHandinFragment = new LY0049NoHandinFragment(getActivity(), hwId, "1",grpId);
                mFragmentUtil.addFragment(mNoHandinFragment);
            }
            else
            {
                mFragmentUtil.switchFragment(mNoHandinFragment);
            }
            break;
        default:
            break;
        }
        
    }
}
