/*
 * Carries one audio track's id, name and size, and turns it into bytes and back with Java object
 * serialization. toBytes writes the whole object, and the byte-array constructor reads it back,
 * allowing only this class, then copies the three fields into the new instance.
 */
package com.elraro.framework.player.kernel.parameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * 音轨信息
 */
public class SkyPlayerAudioData implements Serializable {
	private static final long serialVersionUID = 7490361761206572813L;
	/**
	 * ID
	 */
	public int id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 大小
	 */
	public int size;
	
	public SkyPlayerAudioData(){
	}
	
	/**
	 * If reading fails for any reason, the exception is printed and the fields keep their
	 * defaults: id and size 0, name null.
	 */
	public SkyPlayerAudioData(byte[] bytes){
		try {  
			 ByteArrayInputStream byteIn = new ByteArrayInputStream(
                     bytes);  
			 ObjectInputStream in = new ObjectInputStream(byteIn) {
				 @Override
				 protected Class<?> resolveClass(ObjectStreamClass desc)
						 throws IOException, ClassNotFoundException {
					 // Any other class named in the stream is rejected with InvalidClassException
					 // before it is resolved.
					 if (!SkyPlayerAudioData.class.getName().equals(desc.getName())) {
						 throw new InvalidClassException(desc.getName(), "Unexpected class");
					 }
					 return super.resolveClass(desc);
				 }

				 @Override
				 protected Class<?> resolveProxyClass(String[] interfaces)
						 throws IOException, ClassNotFoundException {
					 // Dynamic proxy classes are refused outright.
					 throw new InvalidClassException("Unexpected proxy class");
				 }
			 };
			 // The object read back is a separate instance, and a constructor cannot replace this,
			 // so its fields are copied one by one.
			 SkyPlayerAudioData data = (SkyPlayerAudioData) in.readObject();
			 this.id = data.id;
			 this.name = data.name;
			 this.size = data.size;
        } catch (Exception e) {  
            e.printStackTrace();
        }  
	}
	
	/**
	 * Returns null when serialization throws, so callers must check the result before use.
	 */
	public byte[] toBytes(){
		byte[] bytes = null;
		try {  
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();  
            ObjectOutputStream out=new ObjectOutputStream(byteOut);  
            out.writeObject(this);  
            bytes = byteOut.toByteArray();  
        } catch (Exception e) {  
            e.printStackTrace();  
        }
        return bytes;
	}
}
