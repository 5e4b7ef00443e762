/*
 * Stores an exception in a Persistor and rebuilds it later. Persisting first tries Java
 * serialization of the whole exception, saved as a Base64 string under "Bytes"; if that throws, it
 * writes the class name, the message and one child per stack frame instead. Restoring prefers
 * "Bytes" and deserializes it, accepting only a short list of classes. Otherwise it rebuilds the
 * exception from the class name and message and then attaches the stored frames. The result is
 * absent only when neither "Bytes" nor a non-empty class name was stored.
 */
package org.alrania.util.exception;

import com.google.common.base.Charsets;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.SerializationUtils;
import org.alrania.lang.KongaClassUtils;
import org.alrania.util.persist.Persistor;

/**
 * Saves and restores exceptions to and from {@code Persistor} objects.
 * 
 */
public final class ExceptionPersistor {
	
	private static final String BYTES = "Bytes";
	private static final String EXCEPTION_CLASS = "Class";
	private static final String MESSAGE = "Message";
	private static final String STACK_TRACE_ELEMENT = "StackTraceElement";
	/**
	 * Shares the value "Class" with EXCEPTION_CLASS without clashing, because this key is written
	 * on each stack-frame child, not on the root persistor.
	 */
	private static final String STACKTRACE_CLASSNAME = "Class";
	private static final String METHOD = "Method";
	private static final String FILENAME = "FileName";
	private static final String LINENUMBER = "LineNumber";
	
	/**
	 * Restores an exception and associated stack trace from the Persistor.
	 * 
	 * @param persistor persistor to restore from
	 * @return restored exception, absent if no exception was persisted
	 */
	public static Optional<Exception> restore(Persistor persistor) {	
		
		// Restorer keeps no state, so a new one per call is enough.
		return new Restorer().restore(persistor);
	}
	
	/**
	 * Saves the exception and associated stack trace to the Persistor.
	 * 
	 * @param ex exception to persist
	 * @param persistor persistor to save to
	 */
	public static void persist(Exception ex, Persistor persistor) {
				
		try {
			// When serialization succeeds only this key is written, and restore then never reads
			// the fallback keys.
			persistor.putString(BYTES, serializeAndBase64Encode(ex));
		} catch(Exception encodingException) {
			// as a fallback, persist the type, message and stack trace
			encodingException.printStackTrace();
			persistor.putString(EXCEPTION_CLASS, ex.getClass().getName());
			persistMessage(ex, persistor);
			persistStackTrace(ex, persistor);
		}
	}
	
	private static void persistMessage(Exception ex, Persistor persistor) {
		
		String message = ex.getMessage();
		if(message == null) {
			// A null message is stored as "", so a fallback restore yields an empty message rather
			// than null.
			message = "";
		}
		
		persistor.putString(MESSAGE, message);
	}
	
	private static void persistStackTrace(Exception ex, Persistor persistor) {
		
		// Frames are written in stack order, one child each, and restoreStackTrace reads them back
		// in the order getChildren returns them.
		for(StackTraceElement stackTraceElement : ex.getStackTrace()) {
			persistStackTraceElement(stackTraceElement, persistor);
		}
	}
	
	private static void persistStackTraceElement(StackTraceElement stackTraceElement, Persistor persistor) {
		
		Persistor stackTraceElementPersistor = persistor.createChild(STACK_TRACE_ELEMENT);
		
		stackTraceElementPersistor.putString(STACKTRACE_CLASSNAME, stackTraceElement.getClassName());
		stackTraceElementPersistor.putString(METHOD, stackTraceElement.getMethodName());
		stackTraceElementPersistor.putString(FILENAME, stackTraceElement.getFileName());
		// Negative line numbers, such as -2 for native frames, are stored unchanged.
		stackTraceElementPersistor.putInteger(LINENUMBER, stackTraceElement.getLineNumber());
	}
	
	private static String serializeAndBase64Encode(Exception ex) throws Exception {
		
		byte[] serialized = SerializationUtils.serialize(ex);
		// Base64 output is ASCII, so the UTF-8 conversion here and in decodeAndDeserialize
		// round-trips exactly.
		return new String(Base64.encodeBase64(serialized), Charsets.UTF_8);
	}
	
	private static class Restorer {
		
		public Optional<Exception> restore(Persistor persistor) {

			String exceptionBytes = persistor.getString(BYTES);
			if(exceptionBytes != null) {
				
				try {
					return Optional.of(decodeAndDeserialize(exceptionBytes));
				} catch(Exception ex) {
					// deserialization failed
					ex.printStackTrace();
					// A failed decode still yields a present exception that carries the failure as
					// its cause, rather than an absent result.
					return Optional.of(new Exception("[Failed to restore the logged exception: " + ex.getMessage(), ex));
				}
			}
			
			Optional<Exception> exception = restoreExceptionWithoutStackTrace(persistor);
			if(exception.isPresent()) {
				StackTraceElement[] stackTrace = restoreStackTrace(persistor);
				// Replaces the trace that was filled in when restoreExceptionWithoutStackTrace
				// constructed the exception.
				exception.get().setStackTrace(stackTrace);
			}
			
			return exception;
		}
		
		private Optional<Exception> restoreExceptionWithoutStackTrace(Persistor persistor) {
		
			String exceptionClass = persistor.getString(EXCEPTION_CLASS);
			if(Strings.isNullOrEmpty(exceptionClass)) {
				return Optional.absent();
			}
			
			String message = persistor.getString(MESSAGE);

			try {
				// Passing false loads the class without running its static initializers.
				Class<?> type = Class.forName(exceptionClass, false, ExceptionPersistor.class.getClassLoader());
				Constructor<?> constructor = Exception.class.isAssignableFrom(type)
						? KongaClassUtils.getSingleArgumentConstructor(type, String.class)
						: null;
				if(constructor != null) {
					return Optional.of((Exception)constructor.newInstance(message));
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			
			return Optional.<Exception>of(new Exception(message + " [" + exceptionClass + "]"));
		}
		
		private Exception decodeAndDeserialize(String exceptionBytes) throws Exception {
			
			byte[] exceptionSerialized = Base64.decodeBase64(exceptionBytes.getBytes(Charsets.UTF_8));
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(exceptionSerialized)) {
				
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					Class<?> type = super.resolveClass(desc);
					if(!isPermittedType(type)) {
						throw new InvalidClassException(desc.getName(), "type is not permitted in a persisted exception");
					}
					return type;
				}
				
				@Override
				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
					// Proxy classes are rejected in every case.
					throw new InvalidClassException("proxy types are not permitted in a persisted exception");
				}
			};
			try {
				return (Exception)in.readObject();
			} finally {
				in.close();
			}
		}
		
		private static boolean isPermittedType(Class<?> type) {
			
			// Array types are unwrapped to their element type, so StackTraceElement[] and
			// Throwable[] pass as their element types do.
			Class<?> component = type;
			while(component.isArray()) {
				component = component.getComponentType();
			}
			
			// Nested classes of Collections are accepted, such as the list returned by
			// Collections.unmodifiableList, so the collection classes that exceptions hold in
			// their fields can be read back.
			return component.isPrimitive()
					|| Throwable.class.isAssignableFrom(component)
					|| component == StackTraceElement.class
					|| component == String.class
					|| component == ArrayList.class
					|| component.getDeclaringClass() == Collections.class;
		}
		
		private StackTraceElement[] restoreStackTrace(Persistor persistor) {
			
			List<StackTraceElement> list = new ArrayList<StackTraceElement>();
			
			for(Persistor stackTraceElementPersistor : persistor.getChildren(STACK_TRACE_ELEMENT)) {
				
				StackTraceElement stackTraceElement = new StackTraceElement(
						stackTraceElementPersistor.getString(STACKTRACE_CLASSNAME),
						stackTraceElementPersistor.getString(METHOD),
						stackTraceElementPersistor.getString(FILENAME),
						stackTraceElementPersistor.getInteger(LINENUMBER).intValue());
				
				list.add(stackTraceElement);
			}
			
			return list.toArray(new StackTraceElement[list.size()]);
		}
		
	}
	
	private ExceptionPersistor() {
		
	}
	
}
