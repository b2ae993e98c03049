/*
 * Describes the generic type ResultData<T> for an element type chosen at runtime, with no owner
 * type. Reflective code can then be given a parameterized type that is never spelled out in
 * source.
 */
package app.support.device;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData;

public final class ResultDataType implements ParameterizedType {
  @NotNull
  public final Type elementType;

  public ResultDataType(@NotNull Type elementType) {
    this.elementType = elementType;
  }

  @Override
  @NotNull
  public Type[] getActualTypeArguments() {
    return new Type[]{this.elementType};
  }

  @Override
  @NotNull
  public Type getRawType() {
    return ResultData.class;
  }

  @Override
  @Nullable
  public Type getOwnerType() {
    return null;
  }
}
