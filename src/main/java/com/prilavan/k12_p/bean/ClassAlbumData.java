/*
 * Binds AbstractAndroidResponse to ClassAlbumBean and adds a joinAlbum list of joinAlbumBean, null
 * until setJoinAlbum runs.
 */
package com.prilavan.k12_p.bean;

import java.util.List;

@SuppressWarnings("serial")
public class ClassAlbumData extends AbstractAndroidResponse<ClassAlbumBean> {

	private List<joinAlbumBean> joinAlbum;

	public List<joinAlbumBean> getJoinAlbum() {
		return joinAlbum;
	}

	public void setJoinAlbum(List<joinAlbumBean> joinAlbum) {
		this.joinAlbum = joinAlbum;
	}

}
