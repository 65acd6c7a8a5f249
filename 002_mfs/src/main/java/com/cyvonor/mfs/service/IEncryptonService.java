/*
 * Empty contract implemented by the encryption service; it declares no methods.
 */
package com.cyvonor.mfs.service;

public interface IEncryptonService {
}
