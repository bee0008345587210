/*
 * Event carrying a flag, normally one of the three constants, and an optional image path that
 * stays null with the one-argument constructor.
 */
package com.kx.idphoto.event;

public class CloseEvent {
   public String flag;
   public  static final String finsh_SelectPhoto ="关闭图片选择界面";
   public  static final String add_photo ="添加了图片";
   public  static final String delete_photo ="删除图片";
   public   String path;
   public CloseEvent( String flag) {
      this.flag = flag;
   }

   public CloseEvent( String flag,String path) {
      this.flag = flag;
      this.path = path;
   }
}
