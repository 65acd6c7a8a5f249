/*
 * Stores and reads CpsInitTransMonyTrnsfrC2c records reactively through the inherited CRUD
 * methods, using a Long primary key.
 */
package com.cyvonor.mfs.cpsservice.repository;

import com.cyvonor.mfs.cpsservice.model.CpsInitTransMonyTrnsfrC2c;

import org.springframework.data.repository.reactive.ReactiveCrudRepository;

public interface CpsInitTransMonyTrnsfrC2cRepository extends ReactiveCrudRepository<CpsInitTransMonyTrnsfrC2c, Long> {
}
