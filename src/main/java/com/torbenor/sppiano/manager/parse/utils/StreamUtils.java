package com.torbenor.sppiano.manager.parse.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.lang.reflect.Method;

public class StreamUtils {


    /**
     * 关闭流
     * @param obj 要关闭的流
     */
    public static void close(Object obj){
        // Finds the public close(), whether the object's own class declares it or inherits it. A
        // null object or any failure is printed, not thrown.
        try {
            //获得这个类的方法(方法名,参数类型)
            Method m = obj.getClass().getMethod("close");
            //执行这个方法(来自于哪个对象,参数的对象)
            m.invoke(obj);
            System.out.println("关闭流成功1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void close1(Object obj){
        try {
            Method[] m = obj.getClass().getMethods();
            for (Method a:m) {
                // A close overload that needs arguments throws here, and that ends the loop.
                if("close".equals(a.getName())){
                    a.invoke(obj);
                }
            }
            System.out.println("关闭流成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The caller keeps ownership of fis, which is not closed here. Returns null if reading fails.
     */
    public static byte[] readByteArrayFromStream(FileInputStream fis){
        try {
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            byte[] b=new byte[1024];
            int len;
            while((len=fis.read(b))!=-1){
                baos.write(b,0,len);
            }
            byte[] bytes = baos.toByteArray();
            baos.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
