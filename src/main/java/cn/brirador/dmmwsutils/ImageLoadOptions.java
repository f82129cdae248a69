package cn.brirador.dmmwsutils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoadOptions {

	/**
	 * @param empResId  URL为空的显示的图片
	 * @param erroResId  加载失败时显示的图片
	 * @param loadResId  加载中显示的图片
	 * @return 图片显示配置
	 */
	public  static DisplayImageOptions getPhotoOptions(int empResId,int erroResId,int loadResId){
		// A new options object is built on every call. Images are cached in memory and on disk, so
		// a cached URL is not downloaded again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(empResId) // resource or drawable
		.showImageOnFail(erroResId) // resource or drawable
		.cacheInMemory(true)  //设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中
		.showImageOnLoading(loadResId)
		.build();
		
		return options;
		
	}
	
}
