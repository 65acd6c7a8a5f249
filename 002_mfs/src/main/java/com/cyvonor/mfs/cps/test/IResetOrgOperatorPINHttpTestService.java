/*
 * Test contract with only a success-path method for operator PIN resets.
 */
package com.cyvonor.mfs.cps.test;

import com.cyvonor.mfs.cps.dto.CpsOrgCommunicatorDTO;

public interface IResetOrgOperatorPINHttpTestService {
	CpsOrgCommunicatorDTO resetOrgOperatorPINSuccessTest(CpsOrgCommunicatorDTO dto) throws Exception;
}
