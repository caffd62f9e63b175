/*
 * Binds AbstractAndroidResponse to String and adds no members of its own.
 */
package com.prilavan.k12_p.bean;

@SuppressWarnings({ "serial", "unused" })
public class FaceDetectBean extends AbstractAndroidResponse<String> {

}
