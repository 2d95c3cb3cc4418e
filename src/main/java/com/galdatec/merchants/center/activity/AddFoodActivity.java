/*
 * Lets a merchant add a new goods item or edit one passed in the intent, with a name, a price, a
 * unit and pictures. Pictures come from the camera or the gallery. They pass through the crop
 * screen, are compressed into a temporary folder, are shown in the grid and are queued in
 * updateImgPath. On save, a background thread uploads each queued file, and every successful reply
 * appends a server title to titleList. Once titleList reaches indexLen, or the 5-second timeout
 * fires, uploadAllMessage joins the titles and sends the item through ActionUtil. ininlayout must
 * run first, since it creates the lists, the adapter, PATH and cropImgPath that every later step
 * reads.
 */
package com.galdatec.merchants.center.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdatec.merchants.center.R;
import com.galdatec.merchants.center.SJApp;
import com.galdatec.merchants.center.adapter.MyImgAdapter;
import com.galdatec.merchants.center.interfaces.InterFaces;
import com.galdatec.merchants.center.model.FoodItemModel;
import com.galdatec.merchants.center.model.MyImgModel;
import com.galdatec.merchants.center.util.ActionUtil;
import com.galdatec.merchants.center.util.FileUtils;
import com.galdatec.merchants.center.util.StringUtil;
import com.galdatec.merchants.center.util.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFoodActivity extends BaseActivity3 implements View.OnClickListener,UploadUtil.OnUploadProcessListener {

	private TextView title;
	private ImageView top_backs;
	private TextView btn_sure;
	private GridView gridview;
	private MyImgAdapter adapter;
	private AlertDialog chooseImgDialog;
	private UploadUtil uploadUtil;
	
	/**
	 * Holds the local file of each picture added in this session and not yet uploaded; showImgs
	 * adds an entry and the grid's delete callback removes the matching one.
	 */
	private List<String> updateImgPath;//要上传的地址
	private String sort_id,store_id;//对应的分类ID
	private EditText name,price,unit;
	/**
	 * Holds server-side picture titles: the existing pictures' sql values when editing, plus one
	 * title per successful upload. Their count is compared with indexLen.
	 */
	private List<String> titleList;//上传的是标题。
	private ActionUtil actionUtil;
	/**
	 * Non-null only when an item arrived as the "model" extra; it switches the title text,
	 * pre-fills the form and makes addFood run as an update of goods_id.
	 */
	private FoodItemModel model;
	private String goods_id;
	private CheckBox checkBox1,checkBox2;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 is the fallback posted 5000 ms after the uploads are queued. It submits
			// with whatever titles have arrived, so a failed upload that never adds a title still
			// ends in a submit; with no title at all it only hides the progress dialog.
			if(msg.what==1){
			if(titleList.size()>0){//上传等待超时，上传所有信息。
				uploadAllMessage();
			}else{hideProgressDialog();}
			}
		};	
	};
	
	
	/**
	 * With isCrop true, both camera and gallery results are sent to the crop screen, and only the
	 * crop result reaches showImgs.
	 */
	private boolean isCrop=true;
	//是否启用图片大小压缩压缩
	private boolean isCompress = true;
	@Override
	public int getConentLayout() {
		return R.layout.activity_addfood;
	}

	/**
	 * Builds the bottom-sheet dialog on the first call and reuses it on later calls. Each of its
	 * three rows dismisses it, and two of them then start the camera or the gallery request.
	 */
	public void selectImage() {//选择图片弹出框
		if (chooseImgDialog == null) {
			chooseImgDialog = new AlertDialog.Builder(this).create();
			chooseImgDialog.setCancelable(true);
			chooseImgDialog.show();
			Window window = chooseImgDialog.getWindow();
			window.setContentView(R.layout.selectimg);
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.mystyle);
			window.setGravity(Gravity.BOTTOM);
			LinearLayout paizhao = (LinearLayout) window
					.findViewById(R.id.paizhao);
			LinearLayout xiangce = (LinearLayout) window
					.findViewById(R.id.xiangce);
			LinearLayout quxiao = (LinearLayout) window
					.findViewById(R.id.quxiao);
			paizhao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					chooseImgDialog.dismiss();
					openCamera();
				}
			});
			xiangce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					chooseImgDialog.dismiss();
					chosePic();
				}
			});
			quxiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					chooseImgDialog.dismiss();
				}
			});
		} else {
			chooseImgDialog.show();
		}
	}

	/**
	 * The request codes 10, 20 and 30 let onActivityResult tell camera, gallery and crop results
	 * apart.
	 */
	private static final int REQ_CAMERA =10;
	public String imagePaths;//产生的随机文件名
	private static final int REQ_CHOOSE = 20;
	private static final int height = 500;
	private static final int width = 500;
	private static final int PHOTO_REQUEST_CUT = 30;
	private String cropImgPath;
	private String PATH;
	public String imageNewPaths;//保存图片的路劲（压缩后的）
	public Uri cameraUri;
	String filename;

	/**
	 * Names the photo file after the current millisecond under PATH and creates the parent folders
	 * if needed, so the camera writes the full image where onActivityResult later reads
	 * imagePaths.
	 */
	private void openCamera() {// 打开相机拍照
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
		File imageFile = new File(imagePaths);
		if (!imageFile.exists()) { // 判断文件目录是否存在
			File parentDir = imageFile.getParentFile();
			parentDir.mkdirs();
		}else if(imageFile.exists()){//删除重复的文件；
			imageFile.delete();
		}
		cameraUri = Uri.fromFile(imageFile);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// 制定拍照后的文件路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
			startActivityForResult(intent, REQ_CAMERA);
	}

	private void chosePic() {
		// setAction replaces GET_CONTENT with PICK, so the gallery picker is what starts; its
		// result Uri arrives in the returned intent.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQ_CHOOSE);
	}
	

	/**
	 * Adds the picture to the grid and to the upload queue under the same path, which is what lets
	 * the delete callback match a grid item to its queue entry.
	 */
	private void showImgs(String imgPath){
		MyImgModel imgModel=new MyImgModel();
		imgModel.localImgUrl=imgPath;
		adapter.addModel(imgModel);
		updateImgPath.add(imgPath);
	}
	
	/**
	 * The two check boxes act as a pair where exactly one stays checked; checkBox1 selects the
	 * square crop. Save checks the three fields and then starts the upload thread.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.checkBox1:
			checkBox1.setChecked(true);
			checkBox2.setChecked(false);
			break;
		case R.id.checkBox2:
			checkBox2.setChecked(true);
			checkBox1.setChecked(false);
			break;
		case R.id.top_backs:
			finish();
			break;
		case R.id.btn_sure://上传图片
		  name=(EditText) this.findViewById(R.id.name);
		  price=(EditText) this.findViewById(R.id.price);
		  unit=(EditText) this.findViewById(R.id.unit); 
		final String nameString=name.getText().toString().trim();
		if(StringUtil.isEmpty(nameString)){
			Toast("商品名称不能为空！");return;
		}
			final String priceString=price.getText().toString().trim();
			if(StringUtil.isEmpty(priceString)){
				Toast("商品价格不能为空！");return;
			}
			final String unitString=unit.getText().toString().trim();
			if(StringUtil.isEmpty(unitString)){
				Toast("商品单位不能为空！");return;
			}
			// Titles already present, such as an edited item's existing pictures, are enough to
			// save, so no new picture is required.
			if(titleList!=null&&titleList.size()!=0){//编辑界面
				showProgressDialog("正在上传...", true);
				new MyThread().start();
				return;
			}
			if(updateImgPath!=null&&updateImgPath.size()==0){
				Toast("至少上传1张图片！");
				return;
			}
			showProgressDialog("正在上传...", true);
			new MyThread().start();
			break;
		}
	}
	
	/**
	 * Runs the upload loop off the main thread; any result reaches the activity through
	 * onUploadDone and mHandler.
	 */
	class MyThread extends Thread{

		@Override
		public void run() {
			super.run();
			uploadHeadImg();
				
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		// The branch is chosen by requestCode alone; the exists checks stop the flow when the
		// expected file was not written.
		if (requestCode == REQ_CAMERA) {//拍照的原始
			if (isCrop) {//拍照是否裁剪
				File file = new File(imagePaths);
				if (!file.exists()) {
					return;
				}
				Uri uri = Uri.fromFile(file);
				crop(uri);
			} else if(isCompress){
				// The compressed copy gets its own millisecond name, so the original file is kept
				// and the two names differ.
				imageNewPaths = PATH+ File.separator+ System.currentTimeMillis() + ".jpg";
				File f = new File(imagePaths);
				if (!f.exists()) {
					return;
				}
				FileUtils.compressFile(imagePaths, imageNewPaths);
				showImgs(imageNewPaths);
			}else{
				showImgs(imagePaths);
			}
		} else if (requestCode == REQ_CHOOSE) {//相册选择原始图
			if (intent == null) {
				return;
			}
			if (isCrop) {//相册选择是否裁剪
				Uri uri = afterChosePic(intent);
				crop(uri);
			} else if(isCompress){
				imageNewPaths = PATH+ File.separator+ System.currentTimeMillis() + ".jpg";
				String path = getPicPath(intent);
				FileUtils.compressFile(path, imageNewPaths);
				showImgs(imageNewPaths);
			}else{
				String path =getPicPath(intent);
				showImgs(path);
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			if(	isCompress){//截取图片是否压缩
				imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
				File f = new File(cropImgPath);
				if (!f.exists()) {
					return;
				}
				FileUtils.compressFile(cropImgPath, imageNewPaths);
				showImgs(imageNewPaths);
			}else{
				File f = new File(cropImgPath);
				if (!f.exists()) {
					return;
				}
				showImgs(cropImgPath);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Resolves the picked Uri to a file path through the MediaStore DATA column. When the resolver
	 * returns no cursor, the Uri's own path is used. An empty result shows a toast and returns
	 * null, and the cursor is closed on both paths.
	 */
	private String getPicPath(Intent data) {
		String path = null;
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = this.getContentResolver().query(uri, proj, null, null,
				null);
		if (cursor == null) {
			path = uri.getPath();
		} else {
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndex(proj[0]);
			path = cursor.getString(column_index);
		}
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(AddFoodActivity.this, "您选择的图片不存在！", Toast.LENGTH_SHORT)
					.show();
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		if (cursor != null) {
			cursor.close();
		}
		return path;
	}

	/**
	 * Resolves the path the same way as getPicPath but returns a file Uri, which is the form
	 * crop() passes to the crop screen.
	 */
	private Uri afterChosePic(Intent data) {
		String path = null;
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = this.getContentResolver().query(uri, proj, null, null,
				null);
		if (cursor == null) {
			path = uri.getPath();
		} else {
			cursor.moveToFirst();
			int column_index = cursor.getColumnIndex(proj[0]);
			path = cursor.getString(column_index);
		}
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(AddFoodActivity.this, "您选择的图片不存在!", Toast.LENGTH_SHORT)
					.show();
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		if (cursor != null) {
			cursor.close();
		}
		File newFile = new File(path);
		Uri newUri = Uri.fromFile(newFile);
		return newUri;
	}


	/**
	 * Removes the whole temporary folder with every photo, crop and compressed copy, and drops the
	 * pending timeout so message 1 cannot run after the activity is gone.
	 */
	@Override
	public void onDestroy() {
		FileUtils.DeleteFile(new File(PATH));
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Deletes depth-first: each child goes before its folder, because a folder is only removed
	 * once it is empty; a path that does not exist returns at once.
	 */
	public static void DeleteFile(File file) {
		if (file.exists() == false) {
			return ;
		} else {
			if (file.isFile()) {
				file.delete();
				return ;
			}
			if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				for (File f : childFile) {
					DeleteFile(f);
				}
				file.delete();
			}
		}
	}

	/**
	 * Deletes the file left at cropImgPath by the previous crop before a new name is chosen. The
	 * crop app then writes a JPEG to EXTRA_OUTPUT instead of returning a bitmap, because
	 * return-data is false.
	 */
	private void crop(Uri uri) {

		File f = new File(cropImgPath);
		if (f.exists()) {
			f.delete();
		}

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// When checkBox1 is unchecked, the default set in ininlayout, the crop ratio is 9:5 at
		// 900×500; when it is checked, the output is 600×600.
		if(!checkBox1.isChecked()){
			intent.putExtra("aspectX", 9);
			intent.putExtra("aspectY", 5);
			intent.putExtra("outputX",900);
			intent.putExtra("outputY",500);
		}else{
			// 适配华为机型
			if(Build.MODEL.contains("HUAWEI"))
			{
				intent.putExtra("aspectX", 9998);
				intent.putExtra("aspectY", 9999);
			}
			else {
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
			}
			intent.putExtra("outputX",600);
			intent.putExtra("outputY",600);
		}
		intent.putExtra("outputFormat", "JPEG");
	    intent.putExtra("noFaceDetection", true); // no face detection
	    intent.putExtra("return-data", false);
		// A new millisecond name for each crop keeps successive crops from overwriting one
		// another.
		cropImgPath = PATH + "/crop" + System.currentTimeMillis() + ".png";
		Uri myUri = Uri.fromFile(new File(cropImgPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, myUri);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
			return true;
		} else {
			return false;
		}
	}
	/**
	 * The number of titles expected once every upload is done: the titles already held plus the
	 * new files. For example, editing an item with 2 stored pictures and adding 3 gives 5, so the
	 * submit happens when the third upload's title brings titleList to 5.
	 */
	int indexLen=0;
	private void uploadHeadImg() {
		indexLen=0;
		indexLen=updateImgPath.size();
		if(titleList!=null&&titleList.size()!=0){
			indexLen=indexLen+titleList.size();
		}
		if(updateImgPath!=null&&updateImgPath.size()!=0){
			for (String path:updateImgPath) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("ticket", SJApp.ticket);//必传
				params.put("Device-Id",SJApp.deviceUuid);//必传
				params.put("store_id", store_id);
				uploadUtil.uploadFile(path, "file", "https://api.example/appapi.php?c=WapMerchant&a=up_img", params);
			}
			// Message 1 fires 5000 ms after all uploads are queued. onUploadDone removes it when
			// every title arrives first.
			mHandler.sendEmptyMessageDelayed(1,5000);
		}else{
			// With no new files, the item is submitted at once with the titles already held, still
			// on the upload thread.
			uploadAllMessage();
		}
	}
	
	boolean isUploading=false;
	/**
	 * Joins the titles with ";" by prefixing each one and then dropping the first character:
	 * titles a and b give ";a;b", which becomes "a;b". When there are no titles, pic stays empty
	 * and no request is made.
	 */
	private void uploadAllMessage() {
		// Both the timeout and the last upload callback can reach this method. The flag lets only
		// the first caller build and send the request, until the server refuses it.
		if(isUploading){return;}
		isUploading=true;
		String pic="";
		if(titleList!=null&&titleList.size()!=0){
			for (String titles : titleList) {
				pic=pic+";"+titles;
			}
		}
		boolean isUpdate=false;//编辑商品
		if(model!=null){
			isUpdate=true;
		}
		if(!StringUtil.isEmpty(pic)){
			pic=pic.substring(1);
			actionUtil.addFood(store_id, sort_id, name.getText().toString().trim(), unit.getText().toString().trim(), price.getText().toString().trim(), pic,isUpdate,goods_id);
			// The result listener is set right after addFood. Success hides the progress dialog,
			// shows a toast and closes the screen, and failure shows the server's message.
			actionUtil.setBaseModel(new InterFaces.interBaseModel() {
				@Override
				public void success() {
					hideProgressDialog();
					Toast("上传成功!");
					finish();
				}
				@Override
				public void faild(String str) {
					Toast(str);
					hideProgressDialog();
					// The next save uploads the new pictures again, so this try's titles go.
					titleList.subList(indexLen-updateImgPath.size(), titleList.size()).clear();
					isUploading=false;
				}
				
			});
		}
	}

	/**
	 * Only replies whose text contains "success" are parsed, and responseCode is not read. A reply
	 * without result.title adds nothing, so that case ends in the timeout submit rather than here.
	 */
	@Override
	public void onUploadDone(int responseCode, String message) {
		if(!StringUtil.isEmpty(message)){
			if(message.contains("success")){
				try {
					JSONObject resultObject=new JSONObject(message).optJSONObject("result");
					if(resultObject!=null){
						final String title=resultObject.optString("title");
						titleList.add(title);
						// An exact match is needed, so one missing title means the submit only
						// happens through the timeout.
						if(titleList.size()==indexLen){//都上传了，
							mHandler.removeMessages(1);
							uploadAllMessage();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}	
		}
	}
	@Override
	public void onUploadProcess(int uploadSize) {
		
	}

	@Override
	public void initUpload(int fileSize) {
		
	}

	@Override
	public void ininlayout() {
		// checkBox2 starts checked, so crops default to 9:5.
		checkBox1=(CheckBox) this.findViewById(R.id.checkBox1);
		checkBox2=(CheckBox) this.findViewById(R.id.checkBox2);
		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox2.setChecked(true);
		checkBox1.setChecked(false);
		uploadUtil=UploadUtil.getInstance();
		title=(TextView) this.findViewById(R.id.title);
		  model=(FoodItemModel) this.getIntent().getSerializableExtra("model");
		if(model!=null){
			title.setText("修改商品");
		}else{title.setText("添加商品");}
		top_backs=(ImageView) this.findViewById(R.id.top_backs);
		top_backs.setVisibility(View.VISIBLE);
		top_backs.setOnClickListener(this);
		// Every photo, crop and compressed copy lives under this folder on external storage, and
		// onDestroy deletes it.
		PATH = Environment.getExternalStorageDirectory().getPath()
				+ "/sjcenter/temp";
		new File(PATH).mkdirs();
		// Gives cropImgPath a value before the first crop(), whose first step builds a File from
		// it.
		cropImgPath = PATH + "/crop.png";
		gridview=(GridView) this.findViewById(R.id.gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉GridView选中时的黄色背景
		adapter=new MyImgAdapter(this.getApplicationContext());
		gridview.setAdapter(adapter);
		// Only a tap at the position equal to the list size, past the last picture, opens the
		// picker, and only while fewer than five pictures are listed. Taps on existing pictures do
		// nothing.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				List<MyImgModel> list=adapter.getList();
				if(list!=null){
					if(list.size()==position){
						if(list!=null&&list.size()>=5){
							Toast.makeText(AddFoodActivity.this, "最多只能上传5张图片！", Toast.LENGTH_SHORT).show();
						}else{
							selectImage();
						}
					}
				}else{
					selectImage();	
				}
			}
		});
		btn_sure=(TextView) this.findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		updateImgPath=new ArrayList<String>();
		uploadUtil.setOnUploadProcessListener(this);
		adapter.setDeleteItem(new MyImgAdapter.interDeleteItem() {
		
			@Override
			public void delete(int position) {
				MyImgModel model=adapter.getList().get(position);
				if(updateImgPath!=null &&updateImgPath.size()!=0){
					int len=updateImgPath.size();
					for (int i = 0; i < len; i++) {
						String path=updateImgPath.get(i);
						if(!StringUtil.isEmpty(path)){
							if(path.equals(model.localImgUrl)){
								updateImgPath.remove(i);
								break;
							}
						}
					}
				}
				if(!StringUtil.isEmpty(model.sql)){
					if(titleList!=null&&titleList.size()!=0){
						int tLen=titleList.size();	
						for (int j = 0; j < tLen; j++) {
							if(model.sql.equals(titleList.get(j))){
								titleList.remove(j);
								break;
							}
						}
					}
				}
				adapter.getList().remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		// titleList must exist before the edit branch below fills it with the stored pictures'
		// titles.
		titleList=new ArrayList<String>();
		name=(EditText) this.findViewById(R.id.name);
		price=(EditText) this.findViewById(R.id.price);
		unit=(EditText) this.findViewById(R.id.unit); 
		sort_id=this.getIntent().getStringExtra("sort_id");
		store_id=this.getIntent().getStringExtra("store_id");
		actionUtil=ActionUtil.getInstance();
		// Keeps the price to at most two decimals and no leading zeros. "12.345" becomes "12.34",
		// a lone "." becomes "0.", and "05" becomes "0". Each setText re-runs this watcher, which
		// then finds nothing to change.
		price.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
						price.setText(s);
						price.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					price.setText(s);
					price.setSelection(2);
				}

				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						price.setText(s.subSequence(0, 1));
						price.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// When editing, each stored picture's sql value becomes a title. It is submitted again
		// with any new ones, and deleting its picture from the grid removes it.
		if(model!=null){
			name.setText(model.name);
			unit.setText(model.unit);
			price.setText(model.price);
			goods_id=model.goods_id;
			if(model.imageList!=null&&model.imageList.size()!=0){
				adapter.setList(model.imageList);
				for (MyImgModel imgModel:model.imageList) {
					titleList.add(imgModel.sql);
				}
			}
		}
		
	}

}
