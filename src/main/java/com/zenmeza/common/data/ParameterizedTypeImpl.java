/*
 * Describes a generic type such as List<Result<String>> at runtime, as a ParameterizedType that
 * libraries like Gson accept. create clones the arguments, and nestTypes folds every argument
 * after the first into the first, so the stored array holds at most one element.
 */
package com.zenmeza.common.data;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ParameterizedTypeImpl implements ParameterizedType {
  private final Type rawType;
  private final Type[] typeArguments;

  /**
   * @param rawType 类型，比如List<String>，此处为List
   * @param typeArguments 泛型参数，比如List<String>，此处为String
   */
  public static ParameterizedTypeImpl create(Type rawType, Type... typeArguments) {
    return new ParameterizedTypeImpl(rawType, typeArguments);
  }

  private ParameterizedTypeImpl(Type rawType, Type... typeArguments) {
    this.rawType = rawType;
    this.typeArguments = nestTypes(typeArguments.clone());
  }

  /**
   * 类型参数多于一个时，把后面的参数依次嵌套为前一个参数的类型参数。
   * 输入：{A, B, C}
   * 输出：{A<B<C>>}
   * @param typeArguments 类型参数
   * @return 多于一个参数时返回只含一个嵌套类型的数组；否则原样返回。
   */
  private Type[] nestTypes(Type[] typeArguments) {
    if (null != typeArguments && typeArguments.length > 1) {
      Type[] nesttTypes = new Type[typeArguments.length - 1];
      // For example, create(List.class, Result.class, String.class) copies {Result, String} here;
      // the new ParameterizedTypeImpl(Result, ...) recurses into Result<String>, and List then
      // holds that single argument.
      for (int i = 0; i < typeArguments.length; i++) {
        if (i > 0) {
          nesttTypes[i-1] = typeArguments[i];
        }
      }
      return new Type[] { new ParameterizedTypeImpl(typeArguments[0], nesttTypes)} ;
    }

    return typeArguments;
  }

  @Override public Type[] getActualTypeArguments() {
    // Returns a copy so callers cannot alter the stored arguments.
    return typeArguments.clone();
  }

  @Override public Type getRawType() {
    return rawType;
  }

  @Override public Type getOwnerType() {
    // No enclosing type is reported, so the type reads as top-level.
    return null;
  }

  public String typeName(Type type) {
    return type instanceof Class ? ((Class) type).getName() : type.toString();
  }

  @Override public String toString() {
    StringBuilder stringBuilder = new StringBuilder(30 * (typeArguments.length + 1));
    stringBuilder.append(typeName(rawType));

    // With no arguments only the raw name is written, as in List rather than List<>.
    if (typeArguments.length == 0) {
      return stringBuilder.toString();
    }

    stringBuilder.append("<").append(typeName(typeArguments[0]));
    for (int i = 1; i < typeArguments.length; i++) {
      stringBuilder.append(", ").append(typeName(typeArguments[i]));
    }

    return stringBuilder.append(">").toString();
  }
}
